package app.audio;

import app.util.Preconditions;

/**
 * Runs on the handler's thread after an artist load. Both kinds do the same thing: refresh the
 * screen's controller (playlists shown, the first opened) unless it is in selection mode.
 */
public final class ForwardEvent implements Runnable {
    public final int kind;
    public final ArtistEvent event;

    public ForwardEvent(ArtistEvent event, int kind) {
        this.kind = kind;
        this.event = event;
    }

    @Override
    public final void run() {
        int i = this.kind;
        ArtistEvent ev = this.event;
        switch (i) {
            case 0:
                Preconditions.checkParameterNotNull(ev, "$ev");
                if (!ev.screen.selectionMode) {
                    ev.screen.controller.resetToMain();
                    return;
                }
                return;
            default:
                Preconditions.checkParameterNotNull(ev, "$ev");
                if (!ev.screen.selectionMode) {
                    ev.screen.controller.resetToMain();
                    return;
                }
                return;
        }
    }
}
