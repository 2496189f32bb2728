package app.download;

/**
 * Told how far one download is. The percentage goes to the track's playCount (the rows show it as
 * "42%"), and each change is posted to the downloader's listeners as onProgressLoad on the main
 * thread. progress[0] holds the last percentage sent, -1 before the first.
 */
public final class ProgressListener {
    public final AudioDownloader downloader;
    public final int[] progress;
    public final TrackEntry entry;

    public ProgressListener(AudioDownloader downloader, int[] progress, TrackEntry entry) {
        this.downloader = downloader;
        this.progress = progress;
        this.entry = entry;
    }

    /** done and total count bytes, or segments for HLS. */
    public final void onProgress(long done, long total) {
        if (total <= 0) {
            return;
        }
        int percent = (int) (done * 100 / total);
        if (percent == progress[0]) {
            return;
        }
        progress[0] = percent;
        entry.track.playCount = percent;
        downloader.handler.post(() -> downloader.events.post("onProgressLoad", percent, entry));
    }
}
