package app.player;

/**
 * Told when the recommendations screen is scrolled to its end (ScrollActivator): loads the next
 * part of the catalog.
 */
public interface PlaylistLoadListener {
    void loadExplore();
}
