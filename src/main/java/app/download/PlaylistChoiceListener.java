package app.download;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import app.player.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * i is the dialog row. playlistIds must list ids in the same order as the dialog's items.
 */
public final class PlaylistChoiceListener implements DialogInterface.OnClickListener {
    public final PlaylistController owner;
    public final List playlistIds;
    public final Track track;

    public PlaylistChoiceListener(PlaylistController owner, ArrayList playlistIds, Track track) {
        this.owner = owner;
        this.playlistIds = playlistIds;
        this.track = track;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PlaylistController owner = this.owner;
        int intValue = ((Integer) this.playlistIds.get(i)).intValue();
        Track track = this.track;
        // 9999 marks the "create new playlist" entry
        if (intValue != 9999) {
            // The DB insert comes first. Its row id is then written into trackAt(0) as both id and
            // sort order, so this expects insertTrack to put the new track first. A copy goes in:
            // the CACHE list keeps this track with its audios row id, the copy holds it as audioId.
            int audioId = owner.activity.db.getAudioId(track);
            int rowId = owner.activity.db.addAudioToPlaylist(audioId, intValue);
            try {
                owner.playlists.findPlaylistById(intValue).insertTrack((Track) track.clone());
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
            owner.playlists.findPlaylistById(intValue).trackAt(0).trackId = rowId;
            owner.playlists.findPlaylistById(intValue).trackAt(0).sortOrder = rowId;
            owner.playlists.findPlaylistById(intValue).trackAt(0).audioId = audioId;
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setTitle("Создать новый плейлист");
        EditText editText = new EditText(owner.activity);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(editText);
        builder.setPositiveButton("Создать", new PlaylistNameClickListener(owner, editText, track));
        builder.setNegativeButton("Cancel", new CancelClickListener());
        builder.create().show();
    }
}
