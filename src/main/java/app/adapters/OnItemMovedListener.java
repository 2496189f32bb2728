/*
 * Callback reporting that an item moved from one position to another.
 */
package app.adapters;

public interface OnItemMovedListener {
    void onItemMoved(int fromPosition, int toPosition);
}
