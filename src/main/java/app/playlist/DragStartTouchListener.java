package app.playlist;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


/**
 * Touch listener on a row's drag handle. It starts an ItemTouchHelper drag for that row's holder.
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
        // The helper logs and starts nothing when the holder is not a child of its RecyclerView.
        this.adapter.itemTouchHelper.startDrag(this.holder);
        return true;
    }
}
