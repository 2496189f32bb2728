/*
 * Runnable posted to a Handler to hand an ItemList to an EventSink on the handler's thread.
 */
package app.audio;

import app.util.Preconditions;
import app.player.ItemList;

public final class ListDeliverer implements Runnable {
    public final int kind;
    public final EventSink event;
    public final ItemList list;

    public ListDeliverer(EventSink eventSink, ItemList list, int kind) {
        this.kind = kind;
        this.event = eventSink;
        this.list = list;
    }

    @Override
    public final void run() {
        int i = this.kind;
        ItemList items = this.list;
        EventSink ev = this.event;
        // Both kinds do the same thing: the list is delivered with success true, so an empty list
        // is also reported as a success.
        switch (i) {
            case 0:
                Preconditions.checkParameterNotNull(ev, "$ev");
                Preconditions.checkParameterNotNull(items, "$list");
                ev.deliver(items, true);
                return;
            default:
                Preconditions.checkParameterNotNull(ev, "$ev");
                Preconditions.checkParameterNotNull(items, "$list");
                ev.deliver(items, true);
                return;
        }
    }
}
