/*
 * Reorders the items of an ItemTouchHelperAdapter by vertical drag, which must be started in code
 * because long-press drag is off. Move steps go to onItemMove. When the drag returns to idle, the
 * ITouch listener's onDragEnded runs, and clearView restores opacity, calls onItemDismiss and
 * clears holders that implement ItemTouchHelperViewHolder. ITouch is declared here and also used
 * by SimpleItemTouchHelperCallback.
 */
package com.tordania.syxme.vkmp.adapters;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class TouchHelperCallback extends ItemTouchHelper.Callback {

    public final static float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter mAdapter;
    ITouch iTouch;

    public TouchHelperCallback(ItemTouchHelperAdapter adapter, ITouch touch) {
        mAdapter = adapter;
        iTouch = touch;
    }

    /**
     * With long press off, a drag begins only through ItemTouchHelper.startDrag.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipe is switched on, but the movement flags below give no swipe direction, so rows do
        // not swipe.
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Forwards each step; returning true tells ItemTouchHelper that the adapter has already
        // moved the item.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // A non-zero state marks a selected holder; 0 is the idle state, which ends the drag.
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
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }

    }

    /**
     * Notified when a drag or swipe returns to idle; it may be null.
     */
    public interface ITouch {
        void onDragEnded();
    }
}
