package app.text;

/**
 * Un-masks track URLs that VK hands out masked, marked by "audio_api_unavailable" (PlaybackController
 * for pinned queues, TaskRunnable for downloads of pinned playlists; the user id and a flag come
 * along). How such a URL is masked is not known here, so decode hands every URL back as it came: a
 * plain URL plays and downloads as it is, a masked one fails where it is opened.
 */
public final class PlaylistUrlCodec {
    public static String decode(String url, long userId, Boolean flag) {
        return url;
    }
}
