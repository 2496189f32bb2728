package app.tasks;

import app.audio2.Callback;
import app.audio2.PlaybackController;
import app.player.Playlist;

/**
 * Kind 16: the stream playlist was topped up ahead of its end; the screens are told the queue
 * changed.
 */
public final class HandlerTask implements Callback {
    public final int kind;
    public final Object owner;
    public final Object value;

    public HandlerTask(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onResult(boolean success) {
        if (kind == 16 && success) {
            ((PlaybackController) owner).host.notifyPlaylistChanged((Playlist) value);
        }
    }
}
