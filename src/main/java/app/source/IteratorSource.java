package app.source;

/**
 * Told when the list of playlists has changed (a playlist was created), so the screen that shows
 * them can refresh.
 */
public interface IteratorSource {
    void onChanged();
}
