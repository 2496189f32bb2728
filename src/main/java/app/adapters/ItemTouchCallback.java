/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper. Each drag step is reported to
 * the DragStateListener as a move from the source position to the target position. When the
 * gesture ends, clearView resets the row and calls onDragCleared. The return to the idle state
 * calls onOrderChanged on the AdapterStateListener.
 */
package app.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemTouchCallback extends ItemTouchHelper.Callback {
    public final AdapterStateListener moveListener;
    public final DragStateListener stateListener;
    /**
     * Selects a branch in the switches below, but each branch does the same thing, so the value
     * does not change behavior.
     */
    public final int mode;

    /**
     * The listener arguments come in the opposite order to the fields: the drag-state listener
     * first, then the order listener.
     */
    public ItemTouchCallback(DragStateListener dragStateListener, AdapterStateListener dragTarget, int mode) {
        this.mode = mode;
        this.moveListener = dragTarget;
        this.stateListener = dragStateListener;
    }

    // drag up/down, no swipe
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        switch (mode) {
            case 0:
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            default:
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        DragStateListener itemMovedListener;
        switch (mode) {
            case 0:
                super.clearView(recyclerView, viewHolder);
                itemMovedListener = this.stateListener;
                itemMovedListener.onDragCleared();
                // Puts the dragged row back at full opacity.
                viewHolder.itemView.setAlpha(1.0f);
                return;
            default:
                super.clearView(recyclerView, viewHolder);
                itemMovedListener = this.stateListener;
                itemMovedListener.onDragCleared();
                viewHolder.itemView.setAlpha(1.0f);
                return;
        }
    }

    // each step of a drag moves the row one place in the adapter
    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // getAdapterPosition gives NO_POSITION (-1) for a holder whose position is pending, and
        // that value is passed on unchanged.
        this.stateListener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so the listener has to actually
        // move the item in its data.
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    // back to idle after a drag: the new order is passed on
    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            this.moveListener.onOrderChanged();
        }
    }
}
