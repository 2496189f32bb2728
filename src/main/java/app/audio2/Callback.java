/*
 * Carries a single success flag back to whoever started a stream mix reload.
 */
package app.audio2;

public interface Callback {
    void onResult(boolean success);
}
