/*
 * Routes a click on a playlist button to the owning adapter: mode 0 calls selectListener and any
 * other mode calls optionsListener. It passes the view's tag parsed as an integer. The chosen
 * listener is called with no null check, so it must be set before any click.
 */
package app.adapters;

import android.view.View;

public final class PlaylistClickListener implements View.OnClickListener {
    public final int mode;
    public final PlaylistAdapter owner;

    public PlaylistClickListener(PlaylistAdapter playlistAdapter, int mode) {
        this.mode = mode;
        this.owner = playlistAdapter;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                owner.selectListener.onItemClick(Integer.valueOf((String) view.getTag()));
                return;
            default:
                owner.optionsListener.onItemClick(Integer.valueOf((String) view.getTag()));
                return;
        }
    }
}
