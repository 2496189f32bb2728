/*
 * Forwards a click to the PlaylistElementAdapter's selectListener with the view's tag parsed as an
 * integer, so the tag must be a numeric String set at bind time.
 */
package app.adapters;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    public final PlaylistElementAdapter adapter;

    public ClickListener(PlaylistElementAdapter playlistElementAdapter) {
        this.adapter = playlistElementAdapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.selectListener.onItemClick(Integer.valueOf((String) view.getTag()));
    }
}
