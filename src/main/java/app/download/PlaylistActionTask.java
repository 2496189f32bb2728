/*
 * Runs one of four playlist actions chosen by kind. Kind 0 adds the playlist to the player's list
 * or removes it, then sends the matching request on a background thread. Kind 1 opens a card
 * popup. Kind 2 starts a whole-playlist download as files, and any other kind caches the whole
 * playlist, both through PlaylistDownloadTask. Without VIP those two kinds show a VIP activation
 * prompt instead.
 */
package app.download;


import app.model.FlagHolder;
import app.request.RequestParams;
import app.player.AuthActionListener;
import app.player.Playlist;

import com.tordania.syxme.vkmp.MainActivity;

import java.util.ArrayList;

public final class PlaylistActionTask implements AuthActionListener {
    public final PlaylistController controller;
    public final Playlist playlist;
    public final int kind;

    public PlaylistActionTask(PlaylistController controller, Playlist item, int mode) {
        this.kind = mode;
        this.controller = controller;
        this.playlist = item;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                PlaylistController controller = this.controller;
                MainActivity activity = controller.activity;
                Playlist currentPlaylist = this.playlist;
                FlagHolder isAdded = new FlagHolder();
                ArrayList<Playlist> items = activity.player.playlists;
                int pos = -1;
                Playlist current = currentPlaylist;
                int i = 0;
                // Playlists are matched by startPos, the value later sent as playlist_id; the
                // first match wins.
                for (int s = items.size(); i < s; ++i) {
                    if (items.get(i).startPos.equals(currentPlaylist.startPos)) {
                        current = items.get(i);
                        pos = i;
                        break;
                    }
                }
                // A match means the playlist is already added, so it is removed by tag; otherwise
                // it is appended and the session, if present, is told the list changed.
                if (pos >= 0) {
                    activity.player.removePlaylist(current.tag, true);
                } else {
                    activity.player.playlists.add(currentPlaylist);
                    app.player.PlayerSession session = activity.player.session;
                    if (session != null) {
                        session.onPlaylistsChanged();
                    }
                    isAdded.value = true;
                }
                RequestParams parameters = new RequestParams(1);
                // When no match was found, current is still the passed playlist, so both ids come
                // from it.
                parameters.put("owner_id", current.endPos);
                parameters.put("playlist_id", current.startPos);
                // The request thread gets the same FlagHolder; the toast reads the value set
                // before the thread starts, showing an added or a removed message.
                new Thread(new PlaylistFollowTask(isAdded, activity, parameters)).start();
                if (isAdded.value) {
                    controller.showToast("Плейлист успешно добавлен");
                    return;
                }
                controller.showToast("Плейлист удалён");
                return;
            }
            case 1: {
                PlaylistController controller = this.controller;
                Playlist currentPlaylist = this.playlist;
                // A non-empty label opens the popup with label and sortKey; otherwise endPos is
                // shown with an empty second value and the flag true.
                if (!currentPlaylist.label.isEmpty()) {
                    new PlaylistCardPopup(controller.activity, controller.activity, controller.activity.contentFrame, currentPlaylist.label, currentPlaylist.sortKey, "avatar", false, null).show();
                    return;
                }
                new PlaylistCardPopup(controller.activity, controller.activity, controller.activity.contentFrame, currentPlaylist.endPos, "", "avatar", true, null).show();
                return;
            }
            case 2: {
                PlaylistController controller = this.controller;
                if (controller.activity.config.isVip) {
                    // runWhenLoaded gets a task that enqueues every track with saveAsFile true;
                    // the toast says the download can be stopped from the side menu.
                    controller.runWhenLoaded(this.playlist, new PlaylistDownloadTask(controller, playlist, 0));
                    controller.showToast("Загрузка началась, остановить можно в боковом меню");
                    return;
                }
                controller.activity.showVipActivation("Для скачивания всего плейлиста в mp3 вам нужно подключить VIP аккаунт");
                return;
            }
            default: {
                PlaylistController controller = this.controller;
                if (controller.activity.config.isVip) {
                    // PlaylistDownloadTask kind 1 enqueues tracks as cache instead of saved files.
                    controller.runWhenLoaded(this.playlist, new PlaylistDownloadTask(controller, playlist, 1));
                    controller.showToast("Загрузка началась, остановить можно в боковом меню");
                    return;
                }
                controller.activity.showVipActivation("Для кэширования всего плейлиста вам нужно подключить VIP аккаунт");
            }
        }
    }
}
