/*
 * Listener for the playlist popup's list. Kind 0 opens the tapped playlist in the activity's
 * controller and closes the popup, and any other kind opens that playlist's option menu. onChanged
 * redraws the popup's adapter.
 */
package app.download;

import app.adapters.OnItemClickListener;
import app.source.IteratorSource;

public final class PlaylistPickListener implements OnItemClickListener, IteratorSource {

    public final int kind;
    public final PlaylistPopup owner;

    public PlaylistPickListener(PlaylistPopup owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged() {
        owner.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemClick(int position) {
        switch (kind) {
            case 0:
                owner.activity.playlistController.openPlaylist(position);
                owner.hide();
                return;
            default: {
                PlaylistController controller = owner.activity.playlistController;
                controller.showPlaylistMenu(controller.playlists.getPlaylist(position), position);
                return;
            }
        }
    }
}
