/*
 * A callback that starts dragging the given view holder.
 */
package com.tordania.syxme.vkmp.adapters;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
