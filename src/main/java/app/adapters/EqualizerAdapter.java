/*
 * Shows equalizer presets as a list of names, inflating a fixed layout for each row. Each bind
 * writes the preset name, tags the row with its position as an Integer and attaches one shared
 * SwitchClickListener built with this adapter.
 */
package app.adapters;

import android.view.ViewGroup;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.SwitchClickListener;

import app.ui.EqualizerPreset;

import com.tordania.syxme.vkmp.R;


import java.util.ArrayList;

public final class EqualizerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, and each element is cast to EqualizerPreset on bind.
     */
    public final ArrayList items;
    /**
     * Assigned through setOnItemClickListener, and this class never calls it itself.
     */
    public OnItemClickListener listener;
    public final SwitchClickListener itemClickListener;

    public EqualizerAdapter(ArrayList arrayList) {
        this.itemClickListener = new SwitchClickListener(4, this);
        this.items = arrayList;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EqualizerViewHolder eqHolder = (EqualizerViewHolder) holder;
        eqHolder.title.setText(((EqualizerPreset) this.items.get(position)).name);
        // The tag here is an Integer, unlike the String tags that the other adapters in this
        // package set.
        eqHolder.item.setTag(Integer.valueOf(position));
        eqHolder.item.setOnClickListener(this.itemClickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_eq_item, parent, false);
        return new EqualizerViewHolder(view);
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }
}
