package thumbs;

import android.content.Context;

import app.player.Playlist;

/**
 * What BackgroundJob kind 0 builds a card header from: the cover URL and its cache file name (the
 * first track of playlist with a cover replaces both), and the header's gradient colours.
 */
public final class ThumbnailTask {
    public Playlist playlist;
    public String url;
    public String fileName;
    public Context context;
    public int topColor;
    public int bottomColor;

    public ThumbnailTask(Playlist playlist, String url, String fileName, Context context, int topColor, int bottomColor) {
        this.playlist = playlist;
        this.url = url;
        this.fileName = fileName;
        this.context = context;
        this.topColor = topColor;
        this.bottomColor = bottomColor;
    }
}
