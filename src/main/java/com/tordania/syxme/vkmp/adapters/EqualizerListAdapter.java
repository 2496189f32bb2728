/*
 * Lists equalizer elements by name and reports the tapped row's position to a callback set through
 * onSelectListener. row_index stores a position set by setPosition and read back by getPosition.
 */
package com.tordania.syxme.vkmp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.equalizer;

import java.util.ArrayList;

public class EqualizerListAdapter extends RecyclerView.Adapter<EqualizerListAdapter.Holder> {
    /**
     * -1 means no position has been set yet.
     */
    private int row_index = -1;
    private ClickListenerPl clickListen;
    private Context context;
    private ArrayList<equalizer.EqualizerElement> list;

    private View.OnClickListener lineListener = new View.OnClickListener() {
        @Override
        public void onClick(View item) {
            // The tag is the Integer position set in onBindViewHolder. clickListen must be set
            // through onSelectListener before any tap, or this call throws NullPointerException.
            int position = (Integer) item.getTag();
            clickListen.cb(position);
        }
    };

    /**
     * Stores the position, rebinds every row and returns the stored value.
     */
    int setPosition(int position){
        this.row_index = position;
        notifyDataSetChanged();
        return this.row_index;
    }

    public EqualizerListAdapter(ArrayList<equalizer.EqualizerElement> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void onSelectListener(ClickListenerPl clickListen) {
        this.clickListen = clickListen;
    }

    public int getPosition(){
        return this.row_index;
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView title;
        FrameLayout item;

        Holder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            item     = (FrameLayout) itemView.findViewById(R.id.item);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_eq_item, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.title.setText(list.get(position).name);
        // The position is stored on the row so the shared lineListener can tell which row was
        // tapped.
        holder.item.setTag(position);
        holder.item.setOnClickListener(lineListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
