/*
 * Holds a block layout's name and title as an immutable pair with value equality.
 */
package app.catalog;

import app.util.Preconditions;

public final class Layout2 {
    public final String name;
    public final String title;

    public Layout2(String name, String title) {
        this.name = name;
        this.title = title;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Layout2)) return false;
        Layout2 that = (Layout2) other;
        if (!Preconditions.areEqual(name, that.name)) return false;
        if (!Preconditions.areEqual(title, that.title)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines name then title using the multiplier 31, matching equals, which compares the
        // same two fields. Both fields must be non-null here, because hashCode is called on each.
        int result = name.hashCode();
        result = 31 * result + title.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Layout(name=" + name + ", title=" + title + ")";
    }
}
