package app.events;

/**
 * Told by the VK track loaders (AudioPageLoader through EventDispatch, and TaskRunnable kind 23 on
 * an API error) how a load goes, on the main thread.
 */
public interface DownloadHost {
    /** The first batch of tracks and the playlists are in the player. */
    void onPageLoaded();

    /** Loading has ended: every page is in, or the first call failed. */
    void onLoadComplete();
}
