package app.audio;

import android.support.v4.media.session.s_2;

import app.util.Preconditions;
import app.download.PlaylistScreen;

/**
 * Runs on the handler's thread after an artist load. Both kinds do the same thing: refresh the
 * screen's controller unless it is in selection mode. A target that is not a PlaylistScreen throws
 * ClassCastException.
 */
public final class ForwardEvent implements Runnable {
    public final int kind;
    public final s_2 event;

    public ForwardEvent(s_2 event, int kind) {
        this.kind = kind;
        this.event = event;
    }

    @Override
    public final void run() {
        int i = this.kind;
        s_2 ev = this.event;
        switch (i) {
            case 0:
                Preconditions.checkParameterNotNull(ev, "$ev");
                if (!((PlaylistScreen) ev.o_2).selectionMode) {
                    ((PlaylistScreen) ev.o_2).controller.update();
                    return;
                }
                return;
            default:
                Preconditions.checkParameterNotNull(ev, "$ev");
                if (!((PlaylistScreen) ev.o_2).selectionMode) {
                    ((PlaylistScreen) ev.o_2).controller.update();
                    return;
                }
                return;
        }
    }
}
