package app.loading;

import app.audio2.PlaybackCallback;
import app.download.PlaylistController;

/**
 * Answer of the playlist load that openPlaylist starts. The controller's pendingAction runs once on
 * the next answer, whatever it is; a load that succeeded shows the loaded tracks.
 */
public final class PlaylistLoadedCallback implements PlaybackCallback {
    public final int position;
    public final PlaylistController controller;

    public PlaylistLoadedCallback(int position, PlaylistController controller) {
        this.position = position;
        this.controller = controller;
    }

    @Override
    public final void onTick() {
    }

    @Override
    public final void onStateChange(boolean loaded, boolean played) {
        PlaylistController controller = this.controller;
        if (controller.isDestroyed) {
            return;
        }
        // cleared before it runs, so an action that sets a new one keeps it for the next load
        if (controller.pendingAction != null) {
            Runnable action = controller.pendingAction;
            controller.pendingAction = null;
            action.run();
        }
        if (!loaded || !played) {
            return;
        }
        controller.playbackState.playlist = controller.playlists.getPlaylist(this.position);
        controller.playbackState.notifyDataSetChanged();
        controller.playbackState.updateVisibility();
    }
}
