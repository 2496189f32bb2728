package app.player;

/**
 * Told by Player when its list of playlists changes. The playlist screen's controller sets it as
 * Player.session: the first refreshes the playlist bar, the second the open track list.
 */
public interface PlayerSession {
    void onPlaylistsChanged();

    void onTracksChanged();
}
