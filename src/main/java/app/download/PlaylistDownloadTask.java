/*
 * Enqueues every track of a playlist on the controller's AudioDownloader: as files for kind 0, as
 * cache for any other kind. It first sets playlistLoading and posts onDownloadPlaylist true;
 * startNextDownload posts false once the queue drains. Each enqueue passes notifyUi false, so no
 * per-track onStartLoad event is posted.
 */
package app.download;

import app.player.Playlist;

public final class PlaylistDownloadTask implements Runnable {
    public final PlaylistController controller;
    public final Playlist playlist;
    public final int kind;

    public PlaylistDownloadTask(PlaylistController controller, Playlist playlist, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.playlist = playlist;
    }

    @Override
    public final void run() {
        int index = 0;
        switch (this.kind) {
            case 0:
                AudioDownloader saveHolder = controller.holder;
                saveHolder.playlistLoading = true;
                saveHolder.events.post("onDownloadPlaylist", true);
                // enqueueDownload's result is ignored, so a low-space or duplicate rejection skips
                // only that track and the loop carries on.
                while (index < playlist.tracks.getCount()) {
                    controller.holder.enqueueDownload(playlist, playlist.trackAtSafe(index), index, true, false);
                    ++index;
                }
                return;
            default:
                AudioDownloader cacheHolder = controller.holder;
                cacheHolder.playlistLoading = true;
                cacheHolder.events.post("onDownloadPlaylist", true);
                while (index < playlist.tracks.getCount()) {
                    controller.holder.enqueueDownload(playlist, playlist.trackAtSafe(index), index, false, false);
                    ++index;
                }
        }
    }
}
