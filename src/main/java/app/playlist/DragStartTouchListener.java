package app.playlist;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.BaseViewHolder;
import app.recycler.ItemDragHelper;
import app.recycler.ItemTouchHelperCallback;

/**
 * Touch listener on a row's drag handle. It starts an ItemDragHelper drag for that row's holder.
 */
public final class DragStartTouchListener implements View.OnTouchListener {
    public final PlaylistAudioSmallAdapter adapter;
    public final SmallAudioViewHolder holder;

    public DragStartTouchListener(PlaylistAudioSmallAdapter adapter, SmallAudioViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    // starts dragging the row as soon as its handle is pressed
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN (0) starts a drag. Every event is consumed, so the handle never passes
        // touches on.
        if (event.getActionMasked() != 0) {
            return true;
        }
        ItemDragHelper helper = this.adapter.itemTouchHelper;
        ItemTouchHelperCallback callback = helper.callback;
        RecyclerView rv = helper.recyclerView;
        callback.computeFlags(rv);
        rv.getLayoutDirection();
        BaseViewHolder holder = this.holder;
        // The holder must currently be a child of the helper's RecyclerView. Otherwise the
        // listener logs and starts nothing.
        if (holder.itemView.getParent() != helper.recyclerView) {
            Log.e("ItemTouchHelper", "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
            return true;
        }
        // Recycles any tracker left from an earlier gesture before obtaining a fresh one, and
        // resets the accumulated offsets.
        VelocityTracker velocity = helper.velocityTracker;
        if (velocity != null) {
            velocity.recycle();
        }
        helper.velocityTracker = VelocityTracker.obtain();
        helper.dy = 0.0f;
        helper.dx = 0.0f;
        helper.select(holder, 2);
        return true;
    }
}
