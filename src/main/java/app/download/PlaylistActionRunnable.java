/*
 * Deferred playlist action: type 0 asks before deleting the playlist, any other type opens the
 * playlist dialog to edit it. Neither path changes data itself. Deletion runs only through the
 * ConfirmCallback built with this playlist id and code 3, after the user confirms. Edits come back
 * through a PlaylistDialogCallback for the same id.
 */
package app.download;

import app.callbacks.ConfirmCallback;
import app.dialogs.PlaylistDialogCallback;
import app.player.AuthActionListener;
import app.player.Playlist;
import app.prefs.PlaylistDialog;

import com.tordania.syxme.vkmp.MainActivity;

public final class PlaylistActionRunnable implements AuthActionListener {
    public final int actionType;
    public final PlaylistController owner;
    public final Playlist playlist;
    public final int playlistId;

    public PlaylistActionRunnable(PlaylistController owner, Playlist playlist, int playlistId, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
        this.playlist = playlist;
        this.playlistId = playlistId;
    }

    @Override
    public final void run() {
        int i = this.actionType;
        int playlistId = this.playlistId;
        Playlist playlist = this.playlist;
        PlaylistController owner = this.owner;
        switch (i) {
            case 0:
                MainActivity mainActivity = owner.activity;
                // The prompt names the playlist and warns that it disappears for every user who
                // added it.
                StringBuilder append = new StringBuilder("Вы действительно хотите удалить плейлист ").append(playlist.title);
                append.append("?\n");
                append.append("Он пропадёт у всех пользователей, которые добавили его к себе.");
                mainActivity.confirmDelete(append.toString(), new ConfirmCallback(playlistId, 3, owner));
                return;
            default:
                MainActivity mainActivity2 = owner.activity;
                // The dialog gets the player's playlists, skin and database, plus the current
                // title and id, so it opens on the existing playlist instead of an empty form.
                new PlaylistDialog(owner.playlists, mainActivity2, mainActivity2.getSkin(), mainActivity2.db).showCreatePlaylistDialog(playlist.title, playlistId, new PlaylistDialogCallback(playlistId, owner));
                return;
        }
    }
}
