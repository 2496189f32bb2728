package app.audio2;

import android.os.Binder;

/**
 * Binder exposing the playback service instance to bound clients.
 */
public final class PlaybackBinder extends Binder {

    /**
     * The service this binder belongs to.
     */
    public final PlaybackService service;

    /**
     * Creates a binder for the given service instance.
     */
    public PlaybackBinder(PlaybackService service) {
        // The field is final, so a binder stays tied to one service instance.
        this.service = service;
    }

}
