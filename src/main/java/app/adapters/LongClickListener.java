/*
 * Forwards a long press to the PlaylistElementAdapter's optionsListener with the view's tag parsed
 * as an integer. It reports the event as consumed, so no click follows.
 */
package app.adapters;

import android.view.View;

public final class LongClickListener implements View.OnLongClickListener {
    public final PlaylistElementAdapter adapter;

    public LongClickListener(PlaylistElementAdapter playlistElementAdapter) {
        this.adapter = playlistElementAdapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.adapter.optionsListener.onItemClick(Integer.valueOf((String) view.getTag()));
        return true;
    }
}
