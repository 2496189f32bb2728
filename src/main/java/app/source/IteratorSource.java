package app.source;

/**
 * Told when the list it watches has changed and must be shown again.
 */
public interface IteratorSource {
    void onChanged();
}
