/*
 * A final-field holder for a URL, a path and a timestamp; the constructor takes the timestamp
 * first.
 */
package app.hls;

public final class PlaylistEntry {
    public final String url;
    public final String path;
    public final long timestamp;

    public PlaylistEntry(long timestamp, String url, String path) {
        this.url = url;
        this.path = path;
        this.timestamp = timestamp;
    }
}
