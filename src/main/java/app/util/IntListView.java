/*
 * Exposes the slice of an int array from from (inclusive) to to (exclusive) as a List of Integer
 * without copying. Every index is offset by from, and set writes straight into the shared array,
 * so changes made through the array or the view are seen by both. The size is fixed at to - from.
 * Lookup, equality and hashing scan the slice directly, and subList returns another view over the
 * same array.
 */
package app.util;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import app.util.Preconditions;

public final class IntListView extends AbstractList implements RandomAccess, Serializable {
    public final int[] data;
    public final int from;
    public final int to;

    public IntListView(int from, int to, int[] array) {
        this.data = array;
        this.from = from;
        this.to = to;
    }

    @Override
    public final boolean contains(Object element) {
        // Anything that is not an Integer, null included, is never contained.
        if (element instanceof Integer) {
            return !(indexOf((Integer) element) < 0);
        }
        return false;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof IntListView)) {
            // Other lists are compared by AbstractList's element-by-element check.
            return super.equals(other);
        }
        IntListView otherView = (IntListView) other;
        int size = size();
        if (otherView.size() != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (this.data[this.from + i] != otherView.data[otherView.from + i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Object get(int i) {
        // The index is checked against the view size before it is offset into the array.
        Preconditions.checkElementIndex(i, to - from);
        return data[from + i];
    }

    @Override
    public final int hashCode() {
        // Follows the List hash rule with each element's own value as its hash, e.g. [1, 2] gives
        // (1*31 + 1)*31 + 2 = 994.
        int hashCode = 1;
        for (int i = from; i < to; i++) {
            hashCode = (hashCode * 31) + data[i];
        }
        return hashCode;
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Integer)) {
            return -1;
        }
        int i = -1;
        int intValue = ((Integer) element).intValue();
        int i2 = from;
        while (true) {
            if (i2 >= to) {
                break;
            } else if (data[i2] == intValue) {
                i = i2;
                break;
            } else {
                i2++;
            }
        }
        // The found array index is shifted back by from to give a position in the view.
        if (i >= 0) {
            return i - from;
        }
        return -1;
    }

    @Override
    public final boolean isEmpty() {
        // Returns false without checking the size, so a view is expected to hold at least one
        // element; subList returns the empty list instead of building an empty view.
        return false;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Integer)) {
            return -1;
        }
        int i = -1;
        int intValue = ((Integer) element).intValue();
        int i2 = to - 1;
        while (true) {
            if (i2 < from) {
                break;
            } else if (data[i2] == intValue) {
                i = i2;
                break;
            } else {
                i2--;
            }
        }
        if (i >= 0) {
            return i - from;
        }
        return -1;
    }

    @Override
    public final Object set(int i, Object value) {
        Integer intValue = (Integer) value;
        Preconditions.checkElementIndex(i, to - from);
        int slot = from + i;
        int previous = data[slot];
        // A null value throws here, before the array slot is written; a non-Integer already fails
        // at the cast above.
        intValue.getClass();
        data[slot] = intValue;
        return previous;
    }

    @Override
    public final int size() {
        return to - from;
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        Preconditions.checkFromToIndex(fromIndex, toIndex, to - from);
        if (fromIndex == toIndex) {
            return Collections.emptyList();
        }
        // Bounds are relative to this view, so they are shifted by from; a view starting at 2
        // asked for 1..3 covers array slots 3 and 4.
        return new IntListView(fromIndex + from, from + toIndex, data);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder((to - from) * 5);
        sb.append('[');
        int i = from;
        // The first element is appended before any bounds test, so this also relies on the view
        // being non-empty.
        sb.append(data[i]);
        while (true) {
            i++;
            if (i >= to) {
                return sb.append(']').toString();
            }
            sb.append(", ");
            sb.append(data[i]);
        }
    }
}
