/*
 * Callback that receives a loaded value together with a success flag.
 */
package app.audio;

public interface EventSink {
    void deliver(Object value, boolean success);
}
