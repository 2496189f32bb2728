/*
 * Saves the playlist dialog. It reads the name and the adapter's selected audio ids, then edits
 * the playlist at playlistIndex when owner.dialogShown is true, or creates a new one in
 * PlaylistDatabase otherwise. Both paths reload the playlists into the Player with
 * loadOnlinePlaylists before listCallback.onChanged, so the callback sees the new list, and
 * dismiss comes last.
 */
package app.prefs;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import app.adapters.AudioAdapter;
import app.player.Player;
import app.player.Playlist;
import app.source.IteratorSource;
import app.storage.PlaylistDatabase;

/**
 * "Сохранить" of the create/edit playlist dialog. An empty selection or an empty name leaves the
 * dialog open with a toast; otherwise the playlist is created (or renamed and its tracks updated),
 * the playlists are reloaded from the database and listCallback is told.
 */
public final class SaveClickListener implements View.OnClickListener {
    public final PlaylistDialog owner;
    public final EditText editText;
    public final int playlistIndex;
    public final IteratorSource listCallback;
    public final AlertDialog dialog;

    public SaveClickListener(PlaylistDialog owner, EditText editText, int playlistIndex, IteratorSource listCallback, AlertDialog dialog) {
        this.owner = owner;
        this.editText = editText;
        this.playlistIndex = playlistIndex;
        this.listCallback = listCallback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String strName = String.valueOf(editText.getText());
        // owner's params, bounds and anchor fields carry the adapter, database and player; the
        // casts fail if owner holds other types.
        AudioAdapter adapter = (AudioAdapter) owner.params;
        PlaylistDatabase db = (PlaylistDatabase) owner.bounds;
        Player player = (Player) owner.anchor;
        // The selection is checked before the name, so with both empty only the selection toast
        // shows; returning here keeps the dialog open.
        if (adapter.selectedIds.size() == 0) {
            Toast.makeText(owner.context, "Выбериете аудиозаписи", Toast.LENGTH_LONG).show();
            return;
        }
        if (strName.equals("")) {
            Toast.makeText(owner.context, "Введите название плейлиста", Toast.LENGTH_LONG).show();
            return;
        }
        if (Boolean.TRUE.equals(owner.dialogShown)) {
            Playlist playlist = player.getPlaylistAt(playlistIndex);
            // The playlist's number is its row id in the playlists table, used for the rename and
            // for every playlist_data row below.
            int plid = playlist.number;
            SQLiteDatabase database = db.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", strName);
            database.update("playlists", values, "id = ?", new String[]{String.valueOf(plid)});
            playlist.title = strName;
            ArrayList<Integer> dbID = new ArrayList<>();
            // dbID starts as the audio ids currently in the playlist, in track order.
            for (int i = 0; i < playlist.tracks.getCount(); i++) {
                dbID.add(playlist.tracks.getItem(i).audioId);
            }
            // Drop tracks that were deselected
            for (int i = 0; i < dbID.size(); ) {
                if (!adapter.selectedIds.contains(dbID.get(i))) {
                    database.delete("playlist_data", "audio = ? AND playlist = ?", new String[]{String.valueOf(dbID.get(i)), String.valueOf(plid)});
                    dbID.remove(i);
                } else {
                    i++;
                }
            }
            // Add newly selected tracks
            for (int i = adapter.selectedIds.size() - 1; i >= 0; i--) {
                if (!dbID.contains(adapter.selectedIds.get(i))) {
                    db.addAudioToPlaylist((Integer) adapter.selectedIds.get(i), plid);
                }
            }
            db.loadOnlinePlaylists(player, true);
            listCallback.onChanged();
            Toast.makeText(owner.context, "Плейлист успешно отредактирован", Toast.LENGTH_LONG).show();
        } else {
            // createPlaylist returns the new row's id, and each selected id is linked to it in
            // selection order.
            int newId = db.createPlaylist(strName);
            for (int i = 0; i < adapter.selectedIds.size(); i++) {
                db.addAudioToPlaylist((Integer) adapter.selectedIds.get(i), newId);
            }
            db.loadOnlinePlaylists(player, true);
            Toast.makeText(owner.context, "Плейлист успешно создан", Toast.LENGTH_LONG).show();
            listCallback.onChanged();
        }
        // A failure while dismissing is ignored, since the save and the reload are already done.
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }
}
