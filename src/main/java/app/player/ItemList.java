/*
 * Wraps a raw list; getItem casts the element at an index to Item.
 */
package app.player;

import java.util.ArrayList;

public final class ItemList {
    public final ArrayList items = new ArrayList();

    public final Item getItem(final int index) {
        return (Item) items.get(index);
    }
}
