/*
 * Callback with a no-argument tick and a two-flag state change.
 */
package app.audio2;

public interface PlaybackCallback {

    public abstract void onTick();

    public abstract void onStateChange(boolean first, boolean second);
}
