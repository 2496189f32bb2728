/*
 * Callback receiving stream settings together with an error string result.
 */
package app.audio2;

public interface ResultListener {
    public abstract void onResult(StreamSettings settings, String error);
}
