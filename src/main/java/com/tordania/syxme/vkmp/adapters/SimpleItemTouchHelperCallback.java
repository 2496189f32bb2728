/*
 * Drives long-press drag reordering for an ItemTouchHelperAdapter, with swiping turned off. Each
 * move step goes to the adapter's onItemMove, and holders that implement ItemTouchHelperViewHolder
 * are told when a drag starts and ends. When the drag returns to idle, the ITouch listener, if
 * set, gets onDragEnded, and clearView then restores full opacity and calls onItemDismiss.
 */
package com.tordania.syxme.vkmp.adapters;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public final static float ALPHA_FULL = 1.0f;
    /**
     * May be null, in which case no drag-end notice is sent.
     */
    TouchHelperCallback.ITouch iTouch;

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter, TouchHelperCallback.ITouch touch) {
        mAdapter = adapter;
        iTouch = touch;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * In both layout cases only vertical drag is allowed and swiping is not.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true makes ItemTouchHelper treat each step as done, so the adapter must move
        // its data right away.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ACTION_STATE_IDLE is 0, so the else branch runs whenever a drag or swipe ends.
        if (actionState != 0) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            if (iTouch != null) {
                iTouch.onDragEnded();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Reports the final position through onItemDismiss, which PlayListItemAdapter leaves
        // empty.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }

    }

}
