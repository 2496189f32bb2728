/*
 * Callback contract for player events: position and play-status changes with playlist, track and
 * index, playlist replacement and reordering, errors as a code and message, progress against
 * duration, and scroll requests.
 */
package com.tordania.syxme.vkmp.services;

import app.player.Playlist;
import app.player.Track;

public interface IBasePlayerEvents {
    void onChangeAudioPosition(Playlist playlist, Track track, int position);

    void onChangePlayingStatus(Playlist playlist, Track track, int position, boolean playing);

    void onChangePlaylist(Playlist playlist);

    void onChangePlaylistOrder(Object source, Playlist playlist, int position);

    void onError(int code, String message);

    void onProgressPlaying(int progress, int duration);

    void onScrollToPosition();
}
