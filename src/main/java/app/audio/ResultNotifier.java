/*
 * Runnable posted to a Handler that reports a plain result to an EventSink: kind 1 delivers a new
 * Object with success true, while kind 0 and any other kind deliver 0 with success false.
 */
package app.audio;

import app.util.Preconditions;

public final class ResultNotifier implements Runnable {
    public final int kind;
    public final EventSink event;

    public ResultNotifier(EventSink eventSink, int kind) {
        this.kind = kind;
        this.event = eventSink;
    }

    @Override
    public final void run() {
        int i = this.kind;
        EventSink ev = this.event;
        switch (i) {
            case 0:
                Preconditions.checkParameterNotNull(ev, "$ev");
                // ApiFetchTask uses this kind when the catalog request is flagged as an error.
                ev.deliver(0, false);
                return;
            case 1:
                Preconditions.checkParameterNotNull(ev, "$ev");
                ev.deliver(new Object(), true);
                return;
            default:
                Preconditions.checkParameterNotNull(ev, "$ev");
                ev.deliver(0, false);
                return;
        }
    }
}
