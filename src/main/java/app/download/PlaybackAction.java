/*
 * Deferred track menu action that downloads, caches or uncaches one track through the owner's
 * AudioDownloader. Type 0 is the mp3 download, allowed only with a VIP config; otherwise it shows
 * a toast saying a VIP account is needed. Type 1 queues the same download with false as the fourth
 * argument, which the cache menu entry uses. Any other type removes the track from the cache.
 */
package app.download;

import app.player.AuthActionListener;
import app.player.Playlist;
import app.player.Track;

public final class PlaybackAction implements AuthActionListener {
    public final int actionType;
    public final PlaylistController owner;
    public final Playlist playlist;
    public final Track track;
    public final int position;

    public PlaybackAction(PlaylistController owner, Playlist playlist, Track track, int position, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
        this.playlist = playlist;
        this.track = track;
        this.position = position;
    }

    @Override
    public final void run() {
        int i = this.actionType;
        PlaylistController owner = this.owner;
        switch (i) {
            case 0:
                Playlist playlist = this.playlist;
                Track track = this.track;
                if (owner.activity.config.isVip) {
                    // True as the fourth argument marks the mp3 download; the caching path passes
                    // false.
                    owner.holder.enqueueDownload(playlist, track, this.position, true, true);
                    return;
                } else {
                    owner.activity.showToast("Для аудио в mp3 вам нужно подключить VIP аккаунт");
                    return;
                }
            case 1:
                owner.holder.enqueueDownload(this.playlist, this.track, this.position, false, true);
                return;
            default:
                AudioDownloader downloader = owner.holder;
                downloader.removeCachedTrack(this.playlist, this.track, this.position);
                return;
        }
    }
}
