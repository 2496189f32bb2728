/*
 * Immutable pair tying a name to an integer index, both fixed at construction.
 */
package app.skin;

public final class NameIndexPair {
    public final String name;
    public final int index;

    public NameIndexPair(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
