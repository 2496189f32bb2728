package app.callbacks;

import app.callback.ApiCallback;
import app.download.PlaylistController;
import app.player.Playlist;
import app.request.RequestParams;

/**
 * Runs after the user confirmed. Kind 3: the VK playlist at position leaves the list and is
 * deleted on VK (owner_id from endPos, playlist_id from startPos).
 */
public final class ConfirmCallback implements Runnable {
    public final int position;
    public final int kind;
    public final PlaylistController controller;

    public ConfirmCallback(int position, int kind, PlaylistController controller) {
        this.position = position;
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.kind == 3) {
            Playlist playlist = this.controller.playlists.getPlaylist(this.position);
            this.controller.playlists.removePlaylist(playlist.tag, true);
            RequestParams params = new RequestParams(1);
            params.put("owner_id", playlist.endPos);
            params.put("playlist_id", playlist.startPos);
            this.controller.api.callApiAsync("audio.deletePlaylist", params, new ApiCallback(21));
        }
    }
}
