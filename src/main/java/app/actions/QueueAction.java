package app.actions;

import app.audio2.Callback;
import app.audio2.PlaybackController;
import app.player.Playlist;

/**
 * Kind 2: once more stream tracks have arrived, playback goes on at index of playlist.
 */
public final class QueueAction implements Callback {
    public final PlaybackController controller;
    public final Playlist playlist;
    public final int index;
    public final int kind;

    public QueueAction(PlaybackController controller, Playlist playlist, int index, int kind) {
        this.controller = controller;
        this.playlist = playlist;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void onResult(boolean success) {
        // Nothing arrived: the queue stays where it is.
        if (success) {
            controller.playFrom(playlist, index);
        }
    }
}
