/*
 * Deferred track action for the track options menu, one action per actionType. 0 sends the track
 * through sendTrackTo, which the "add to offline playlist" entry uses. 1 shows the track's
 * artists. Any other value appends the track to the player's queue playlist and shows a toast
 * saying it was queued.
 */
package app.download;

import app.audio2.PlaybackController;
import app.player.AuthActionListener;
import app.player.Playlist;
import app.player.Track;

public final class TrackMenuAction implements AuthActionListener {
    public final int actionType;
    public final PlaylistController owner;
    public final Track track;

    public TrackMenuAction(PlaylistController owner, Track track, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
        this.track = track;
    }

    @Override
    public final void run() {
        int i = this.actionType;
        Track track = this.track;
        PlaylistController owner = this.owner;
        switch (i) {
            case 0:
                owner.sendTrackTo(track);
                return;
            case 1:
                owner.showArtists(track);
                return;
            default:
                PlaybackController controller = owner.playerHost.playerController;
                Playlist playlistQueue = controller.playlistQueue;
                // The track goes to the end of the queue playlist even though the menu entry reads
                // "play next".
                playlistQueue.addTrack(track);
                // Only a queue that is playing right now needs the host told that it changed.
                if (controller.currentQueue == playlistQueue) {
                    controller.host.notifyPlaylistChanged(playlistQueue);
                }
                owner.showToast("Трек добавлен в очередь");
                return;
        }
    }
}
