/*
 * Row handler for playlist screens whose index field means two different things. As a Runnable,
 * run() deletes the playlist at that index from the in-memory player and from the "playlists"
 * table, then refreshes the navigator list. As an item click listener, the index picks an action
 * and the clicked row is the argument. Action 0 plays from that row, 1 caches or uncaches the
 * row's track, and 2 sends the track on. Action 3 appends it to the play queue, and any other
 * value opens the playlist at that row.
 */
package app.download;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import app.adapters.OnItemClickListener;
import app.audio2.PlaybackController;
import app.player.AuthActionListener;
import app.player.Player;
import app.player.Playlist;
import app.player.Track;

public final class PlaylistRowHandler implements AuthActionListener, OnItemClickListener {
    public final PlaylistController owner;
    public final int index;

    public PlaylistRowHandler(PlaylistController owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        int i = this.index;
        PlaylistController owner = this.owner;
        Player players = owner.playlists;
        Playlist playlist = players.getPlaylist(i);
        // The database id is read before removal, because afterwards index i no longer refers to
        // this playlist.
        int i2 = playlist.number;
        players.removePlaylist(((Playlist) players.playlists.get(i)).tag, Boolean.TRUE);
        SQLiteDatabase writableDatabase = owner.activity.db.getWritableDatabase();
        // Rows are matched on the playlist's number field; if nothing matches, delete removes
        // nothing and no error is raised.
        writableDatabase.delete("playlists", "id = ?", new String[]{String.valueOf(i2)});
        // The database is closed here right after the delete.
        writableDatabase.close();
        // Refreshes the navigator so the removed playlist's row goes away.
        owner.navigator.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int i) {
        int i2 = this.index;
        PlaylistController owner = this.owner;
        switch (i2) {
            case 0:
                // Playback starts at the clicked row of the playlist shown in the track list.
                owner.playerHost.playerController.playFrom(owner.playbackState.playlist, i);
                return;
            case 1:
                Playlist playlist = owner.playbackState.playlist;
                Track track = playlist.trackAt(i);
                // Cached tracks leave the cache in a posted task. Others are queued with false as the
                // fourth argument, the same call the cache menu entry makes.
                if (track.available) {
                    new Handler().post(new PlaybackAction(owner, playlist, track, i, 2));
                    return;
                } else {
                    owner.holder.enqueueDownload(playlist, track, i, false, true);
                    return;
                }
            case 2:
                owner.sendTrackTo(owner.playbackState.playlist.trackAt(i));
                return;
            case 3:
                Playlist playlist2 = owner.playbackState.playlist;
                Track track2 = playlist2.trackAt(i);
                PlaybackController controller = owner.playerHost.playerController;
                Playlist queue = controller.playlistQueue;
                queue.addTrack(track2);
                // The playback host is told about the new queue track only while the queue is what
                // is playing.
                if (controller.currentQueue == queue) {
                    controller.host.notifyPlaylistChanged(queue);
                }
                owner.showToast("Трек добавлен в очередь");
                return;
            default:
                // Here the clicked row is a playlist index, not a track index.
                owner.openPlaylist(i);
                return;
        }
    }
}
