/*
 * Shows friends in a grid of square cells with name and avatar, filterable by name. The filter
 * replaces mFilteredList, which drives both binding and the item count. A tap reports the row's
 * position in mFilteredList to the callback set through onPlayPauseSet, so callers must map that
 * position through mFilteredList, not through the full list.
 */
package com.tordania.syxme.vkmp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.helpers.ImageLoader;
import com.tordania.syxme.vkmp.space.Frend;
import com.tordania.syxme.vkmp.space.FrendList;

public class FrendListAdapter extends RecyclerView.Adapter<FrendListAdapter.FrendListtHolder> implements Filterable {
    private int row_index = -1;
    private FrendList list;
    private Context context;
    /**
     * Public, and set to the very object passed to the constructor until a filter result replaces
     * it.
     */
    public FrendList mFilteredList = new FrendList();
    private ImageLoader il;

    private ClickListenerPl clickListen;

    private View.OnClickListener lineListener = new View.OnClickListener() {
        @Override
        public void onClick(View item) {
            // The position is an index into mFilteredList; clickListen must be set before a tap or
            // this throws NullPointerException.
            int position = (Integer) item.getTag();
            clickListen.cb(position);
        }
    };

    int setPosition(int position){
        this.row_index = position;
        notifyDataSetChanged();
        return this.row_index;
    }

    public FrendListAdapter(FrendList list, Context context) {
        this.list = list;
        this.context = context;
        // One ImageLoader is shared by all rows of this adapter.
        this.il = new ImageLoader(context);
        this.mFilteredList = list;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString().toLowerCase();
                FrendList result;
                if (charString.isEmpty()) {
                    // An empty query returns the original list object, not a copy.
                    result = list;
                } else {

                    FrendList filteredList = new FrendList();
                    // Matching keeps source order; for example, "an" matches both "Anna" and
                    // "Ivan".
                    for (Frend frend:list.array) {

                        // Both the name and the query are lowercased before comparing.
                        if (frend.name.toLowerCase().contains(charString)) {

                            filteredList.push(frend);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread; the swap is followed by a full rebind so the grid shows
                // the new list.
                mFilteredList = (FrendList) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public void onPlayPauseSet(ClickListenerPl clickListen) {
        this.clickListen = clickListen;
    }

    public int getPosition(){
        return this.row_index;
    }

    class FrendListtHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout item;
        private ImageView avatar;

        FrendListtHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            item        = (LinearLayout) itemView.findViewById(R.id.item);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
        }

        public ImageView getImage() {
            return avatar;
        }
    }

    @Override
    public FrendListtHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        System.out.println("onCreateViewHolder");
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_grid_friend, parent, false);

        // square cells, four per row
        double width = (double) parent.getWidth() / 4.0;
        // The cast truncates: a parent 1082 pixels wide gives 270.5, so each cell is 270 by 270.
        int w = (int) width;

        // The inflater took these params from the parent, so the cast holds only while the
        // RecyclerView uses a GridLayoutManager; another layout manager gives a
        // ClassCastException.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();

        params.width = w;
        params.height = w;

        itemView.setLayoutParams(params);

        return new FrendListtHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FrendListtHolder holder, int position) {
        holder.name.setText(mFilteredList.get(position).name);
        holder.item.setTag(position);
        holder.item.setOnClickListener(lineListener);

        if (mFilteredList.get(position).avatar != null) {
            // Any avatar string without "https" anywhere is treated as a relative path and
            // prefixed with the result of app.player.Hosts.url for the site root; others load as
            // they are.
            if (!mFilteredList.get(position).avatar.contains("https")) {
                // A transparent colour is shown while the image loads.
                il.DisplayImage(android.R.color.transparent, app.player.Hosts.url("https://vk.com") + mFilteredList.get(position).avatar, holder.getImage());
            } else {
                il.DisplayImage(android.R.color.transparent, mFilteredList.get(position).avatar, holder.getImage());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, matching the indexes used in onBindViewHolder.
        return mFilteredList.array.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
