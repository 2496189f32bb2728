/*
 * Callback for a drag that moves items between positions and then ends.
 */
package app.adapters;

public interface DragStateListener {
    void onItemMoved(int fromPosition, int toPosition);

    void onDragCleared();
}
