/*
 * Deferred track action for the track options menu that either adds a track to the main playlist
 * or asks before removing it. The constructor overload picks the action. Arguments ordered
 * (playlist, track) give type 0, which adds to the main playlist. Arguments ordered (track,
 * playlist) give type 1, which shows a delete confirmation. The stored playlist, position and
 * flags are used only by type 1, which hands them to a BackgroundJob.
 */
package app.download;

import app.player.AuthActionListener;
import app.player.Playlist;
import app.player.Track;

import com.tordania.syxme.vkmp.MainActivity;

public final class ConfirmRemoveAction implements AuthActionListener {
    public final int actionType;
    public final PlaylistController owner;
    public final Playlist playlist;
    public final Track track;
    public final int position;
    public final int flags;

    /**
     * TrackOptionsMenu calls this with the playlist's index as position and the tapped row as
     * flags.
     */
    public ConfirmRemoveAction(PlaylistController owner, Playlist playlist, Track track, int position, int flags) {
        this.actionType = 0;
        this.owner = owner;
        this.playlist = playlist;
        this.track = track;
        this.position = position;
        this.flags = flags;
    }

    @Override
    public final void run() {
        int i = this.actionType;
        Track track = this.track;
        PlaylistController owner = this.owner;
        switch (i) {
            case 0:
                owner.addToMainPlaylist(track);
                return;
            default:
                Playlist playlist = this.playlist;
                MainActivity mainActivity = owner.activity;
                // The prompt reads "artist -title?" after the question text; a null artist or
                // title appends as the text "null".
                StringBuilder append = new StringBuilder("Вы действительно хотите удалить \n").append(track.artist);
                append.append(" -");
                append.append(track.title);
                append.append("?");
                // Nothing is removed here: the BackgroundJob runs only if the user confirms the
                // dialog.
                mainActivity.confirmDelete(append.toString(), new BackgroundJob(owner, playlist, track, this.position, this.flags));
                return;
        }
    }

    public ConfirmRemoveAction(PlaylistController owner, Track track, Playlist playlist, int position, int flags) {
        this.actionType = 1;
        this.owner = owner;
        this.track = track;
        this.playlist = playlist;
        this.position = position;
        this.flags = flags;
    }
}
