/*
 * Callbacks for a track download's start, progress and end (with a success flag and message), for
 * a playlist download's outcome, and for removal of a cached track at an index in a playlist.
 */
package com.tordania.syxme.vkmp.windows;

import app.player.Playlist;
import app.player.Track;

import app.download.TrackEntry;

public interface IEvents {
    void onStartLoad(TrackEntry entry);
    void onEndLoad(TrackEntry entry, boolean ok, String msg);
    void onProgressLoad(int progress, TrackEntry entry);
    void onDownloadPlaylist(boolean success);
    void onCacheRemoved(Playlist playlist, Track track, int index);
}
