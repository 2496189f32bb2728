package app.callbacks;

/**
 * A small event whose kind says what m carries; kind 16 asks the notification task to promote the
 * PlaybackService in m to the foreground.
 */
public final class ImageEvent {
    public final int kind;
    public final Object m;

    public ImageEvent(int kind, Object m) {
        this.kind = kind;
        this.m = m;
    }
}
