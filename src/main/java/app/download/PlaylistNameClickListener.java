/*
 * Handles a click in the new-playlist name dialog. A non-empty name creates a database playlist,
 * adds it to the player model under the tag "dbx_" plus the new id, and stores the track there as
 * a cloned Track carrying the new link row's id.
 */
package app.download;

import android.content.DialogInterface;
import android.widget.EditText;

import app.player.Track;

public final class PlaylistNameClickListener implements DialogInterface.OnClickListener {
    public final PlaylistController controller;
    public final EditText nameInput;
    public final Track track;

    public PlaylistNameClickListener(PlaylistController controller, EditText nameInput, Track track) {
        this.controller = controller;
        this.nameInput = nameInput;
        this.track = track;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        String playlistName = this.nameInput.getText().toString();
        // An empty name does nothing, so no playlist is created.
        if (playlistName.length() > 0) {
            int playlistId = controller.activity.db.createPlaylist(playlistName);
            controller.playlists.addPlaylist(playlistId, "dbx_" + playlistId, playlistName);
            controller.playlists.findPlaylist("dbx_" + playlistId).position = 42;
            int audioId = controller.activity.db.getAudioId(track);
            int rowId = controller.activity.db.addAudioToPlaylist(audioId, playlistId);
            // As in PlaylistChoiceListener: a copy that carries the link's row id
            Track link;
            try {
                link = (Track) track.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
            // trackId and sortOrder both take the link row id, and audioId takes the database id
            // looked up for the track; the caller's Track is left unchanged.
            link.trackId = rowId;
            link.sortOrder = rowId;
            link.audioId = audioId;
            controller.playlists.findPlaylistById(playlistId).addTrack(link);
        }
    }
}
