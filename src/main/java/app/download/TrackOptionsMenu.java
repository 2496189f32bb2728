/*
 * Item click listener for a playlist's track rows. Type 0 builds and shows the options menu for
 * the clicked track. Any other type adds the clicked track straight to the main playlist. The
 * menu's entries depend on the playlist tag, the owner's edit mode, whether the track is available
 * (cached) and whether it has related artists. Each entry's action is a deferred TrackMenuAction,
 * ConfirmRemoveAction or PlaybackAction that runs only when chosen.
 */
package app.download;

import app.adapters.OnItemClickListener;
import app.player.MenuItem2;
import app.player.OptionWindowController;
import app.player.Player;
import app.player.Playlist;
import app.player.Track;

import java.util.ArrayList;

public final class TrackOptionsMenu implements OnItemClickListener {
    public final int actionType;
    public final PlaylistController owner;
    public final Player player;

    public TrackOptionsMenu(PlaylistController owner, Player player, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
        this.player = player;
    }

    @Override
    public final void onItemClick(int i) {
        int i2 = this.actionType;
        Player players = this.player;
        PlaylistController owner = this.owner;
        switch (i2) {
            case 0: {
                Playlist current = owner.playbackState.playlist;
                Track track = current.trackAt(i);
                // The index of the shown playlist in this player is passed on as the position of
                // the add and remove actions.
                int playlistIndex = players.indexOfPlaylist(owner.playbackState.playlist.tag);
                String tag = current.tag;
                // Tracks of the "PHONE" playlist get no menu at all: the click does nothing.
                if (!tag.equals("PHONE")) {
                    ArrayList list = new ArrayList<>();
                    // flags starts from the playlist's position value; bit 4 is forced on when the
                    // owner is not editable.
                    int flags = current.position;
                    boolean editable = owner.isEditable;
                    if (!editable) {
                        // For example, a read-only view with position 0 gives flags 4, so the "add
                        // to main playlist" entry appears.
                        flags |= 4;
                    }
                    // Only an available track can be sent to the offline playlist.
                    if (track.available) {
                        MenuItem2 item = new MenuItem2("Добавить в оффлайн плейлист");
                        item.action = new TrackMenuAction(owner, track, 0);
                        list.add(item);
                    }
                    if ((flags & 4) != 0) {
                        MenuItem2 item = new MenuItem2("Добавить в главный плейлист");
                        // The (playlist, track) argument order builds the add action, and the row
                        // index goes in as flags.
                        item.action = new ConfirmRemoveAction(owner, current, track, playlistIndex, i);
                        list.add(item);
                    }
                    MenuItem2 downloadItem = new MenuItem2("Скачать аудио в mp3");
                    downloadItem.action = new PlaybackAction(owner, current, track, i, 0);
                    list.add(downloadItem);
                    // Exactly one of cache or uncache appears, by availability, so the menu has
                    // between 3 and 7 entries.
                    if (!track.available) {
                        MenuItem2 item = new MenuItem2("Кэшировать аудио");
                        item.action = new PlaybackAction(owner, current, track, i, 1);
                        list.add(item);
                    } else {
                        MenuItem2 item = new MenuItem2("Удалить из кэша");
                        item.action = new PlaybackAction(owner, current, track, i, 2);
                        list.add(item);
                    }
                    // The artist card entry needs at least one related artist.
                    if (track.related.size() > 0) {
                        MenuItem2 item = new MenuItem2("Открыть карточку артиста");
                        item.action = new TrackMenuAction(owner, track, 1);
                        list.add(item);
                    }
                    // Removal from the VK playlist is offered only in the editable "MAIN"
                    // playlist.
                    if (tag.equals("MAIN") && editable) {
                        MenuItem2 item = new MenuItem2("Удалить из плейлиста ВК");
                        item.textColor = -47814;
                        // The (track, playlist) argument order builds the remove action, which
                        // asks for confirmation first.
                        item.action = new ConfirmRemoveAction(owner, track, current, playlistIndex, i);
                        list.add(item);
                    }
                    MenuItem2 playNextItem = new MenuItem2("Играть следующей");
                    playNextItem.action = new TrackMenuAction(owner, track, 2);
                    list.add(playNextItem);
                    OptionWindowController optionWindow = owner.popupMenu;
                    // Entries appear in the order they were added.
                    optionWindow.populate(list);
                    optionWindow.show();
                }
                return;
            }
            default:
                players.indexOfPlaylist(owner.playbackState.playlist.tag);
                // This path adds the track directly, without opening any menu or confirmation.
                owner.addToMainPlaylist(owner.playbackState.playlist.trackAt(i));
                return;
        }
    }
}
