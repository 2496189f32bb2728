package app.adapters;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import f1.g1_2;
import f1.w_2;

/**
 * mode picks a branch in each method, but both branches behave the same.
 */
public final class ItemTouchCallback extends w_2 {
    public final DragTarget moveListener;
    public final DragStateListener stateListener;
    public final int mode;

    public ItemTouchCallback(DragStateListener dragStateListener, DragTarget dragTarget, int i) {
        this.mode = i;
        this.moveListener = dragTarget;
        this.stateListener = dragStateListener;
    }

    // drag up/down, no swipe
    @Override
    public final int b(RecyclerView recyclerView) {
        // The result is the same in every mode and for any layout manager.
        switch (mode) {
            case 0:
                boolean z = recyclerView.getLayoutManager() instanceof GridLayoutManager;
                return 196611;
            default:
                boolean z2 = recyclerView.getLayoutManager() instanceof GridLayoutManager;
                return 196611;
        }
    }

    @Override
    public final void a(RecyclerView recyclerView, g1_2 viewHolder) {
        DragStateListener itemMovedListener;
        switch (mode) {
            case 0:
                super.a(recyclerView, viewHolder);
                viewHolder.d();
                itemMovedListener = this.stateListener;
                itemMovedListener.onDragCleared();
                viewHolder.a.setAlpha(1.0f);
                return;
            default:
                super.a(recyclerView, viewHolder);
                viewHolder.d();
                itemMovedListener = this.stateListener;
                itemMovedListener.onDragCleared();
                viewHolder.a.setAlpha(1.0f);
                return;
        }
    }
}
