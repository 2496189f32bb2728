/*
 * Runnable posted to a Handler that forwards a load stage to a DownloadHost on the handler's
 * thread: kind 0 calls onPageLoaded, any other kind calls onLoadComplete.
 */
package app.audio;

import app.util.Preconditions;
import app.events.DownloadHost;

public final class EventDispatch implements Runnable {
    public final int kind;
    public final DownloadHost event;

    public EventDispatch(DownloadHost downloadHost, int kind) {
        this.kind = kind;
        this.event = downloadHost;
    }

    @Override
    public final void run() {
        int i = this.kind;
        DownloadHost ev = this.event;
        switch (i) {
            case 0:
                Preconditions.checkParameterNotNull(ev, "$ev");
                // AudioPageLoader posts this after the first page, before any paging.
                ev.onPageLoaded();
                return;
            default:
                Preconditions.checkParameterNotNull(ev, "$ev");
                ev.onLoadComplete();
                return;
        }
    }
}
