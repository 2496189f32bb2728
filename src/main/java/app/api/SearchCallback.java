package app.api;

/**
 * Hands the end of a track search (SearchTask) to the screen that started it. Kind 20 is the main
 * screen's search: its listener (MainActivityCallback) holds the handler of the main thread and
 * shows the SEARCH playlist, or a message when nothing could be loaded.
 */
public final class SearchCallback {
    public interface Listener {
        /**
         * Called on the search thread; success is false when the API refused the query or could
         * not be reached.
         */
        void onSearchResult(boolean success, int found);
    }

    public final int kind;
    public final Listener listener;

    public SearchCallback(int kind, Listener listener) {
        this.kind = kind;
        this.listener = listener;
    }

    public final void deliver(boolean success, int found) {
        switch (this.kind) {
            case 20:
            default:
                this.listener.onSearchResult(success, found);
                return;
        }
    }
}
