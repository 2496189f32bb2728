/*
 * Acts as the MainActivity's shared listener for loading callbacks, drawer navigation, list drag
 * and click events, and player events. In response it updates the activity's adapters, skin layout
 * texts and playback state. Player events keep three views of the queue in step: the small
 * adapter's playlist and playing row, the big track adapter, and the position text in the skin
 * layout. Order changes travel through the service's event bus so that every other adapter showing
 * the same playlist can follow.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationView;

import com.tordania.syxme.vkmp.ActivityFriends;
import com.tordania.syxme.vkmp.ActivityGroups;
import com.tordania.syxme.vkmp.ActivitySectionViewer;
import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.SettingsActivity;
import com.tordania.syxme.vkmp.SleepTimer;
import com.tordania.syxme.vkmp.ThemeMarket;
import com.tordania.syxme.vkmp.VersionInformation;
import com.tordania.syxme.vkmp.equalizer;
import com.tordania.syxme.vkmp.equalizer5;
import com.tordania.syxme.vkmp.update;
import com.tordania.syxme.vkmp.vip_accaunt;
import com.tordania.syxme.vkmp.services.IBasePlayerEvents;

import app.audio2.PlaybackService;
import app.download.AudioDownloader;
import app.download.ClickActionListener;
import app.download.StreamSettingsDialog;
import app.download.TrackEntry;
import app.events.DownloadHost;
import app.player.Hosts;
import app.player.Player;
import app.player.PlayerSession;
import app.player.Playlist;
import app.prefs.AppStorage;
import app.skin.SkinManager;
import app.player.Track;
import app.download.ThumbnailLoader;
import app.task.TaskRunnable;
import app.adapters.AdapterStateListener;
import app.adapters.OnItemClickListener;
import app.adapters.OnItemMovedListener;
import app.playlist.PlaylistAudioAdapter;
import app.playlist.PlaylistAudioSmallAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import app.audio2.PlaybackController;

public final class MainActivityListener
        implements HideLoadingCallback, NavigationView.OnNavigationItemSelectedListener, IBasePlayerEvents,
        AdapterStateListener, OnItemMovedListener, OnItemClickListener, DownloadHost {
    public final MainActivity activity;
    /**
     * Selects the variant in onOrderChanged (3 or other) and onItemClick (6 or other); the other
     * methods ignore it.
     */
    public final int eventType;

    public MainActivityListener(MainActivity activity, int eventType) {
        this.eventType = eventType;
        this.activity = activity;
    }

    @Override
    public void hideLoading() {
        activity.setLoadingHidden(Boolean.TRUE);
    }

    /**
     * Refreshes the playlist, track and queue adapters once a page of tracks has arrived, then
     * hides the loading indicator.
     */
    @Override
    public void onPageLoaded() {
        MainActivity a = activity;
        a.playlistAdapter.notifyDataSetChanged();
        a.trackAdapter.notifyDataSetChanged();
        // the queue may be the playlist that just got its tracks: its list replaces "Очередь пуста"
        a.currentAdapter.notifyDataSetChanged();
        a.currentAdapter.updateVisibility();
        a.setLoadingHidden(Boolean.TRUE);
    }

    /**
     * Broadcasts the reordered adapter, its playlist and its playing row on the event bus;
     * onChangePlaylistOrder uses the adapter argument to skip the sender, so only the other
     * adapters showing that playlist follow.
     */
    @Override
    public void onOrderChanged() {
        switch (eventType) {
            // eventType 3 reports the big track adapter; any other value reports the small queue
            // adapter.
            case 3: {
                MainActivity a = activity;
                a.playbackService.eventBus.post("onChangePlaylistOrder", new Object[]{
                        a.trackAdapter,
                        a.trackAdapter.playlist,
                        a.trackAdapter.playingPosition});
                return;
            }
            default: {
                MainActivity a = activity;
                a.playbackService.eventBus.post("onChangePlaylistOrder", new Object[]{
                        a.currentAdapter,
                        a.currentAdapter.playlist,
                        a.currentAdapter.playingPosition});
                return;
            }
        }
    }

    /**
     * Keeps the playing row on the same track when rows are dragged. Moving the playing row from 2
     * to 5 sets it to 5, and moving row 4 onto playing row 3 sets it to 4, matching a swap of
     * neighbours. The controller's index follows only while it is playing this adapter's playlist,
     * because otherwise its index belongs to another list.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        MainActivity a = activity;
        PlaylistAudioSmallAdapter adapter = a.currentAdapter;
        Playlist playlist = adapter.playlist;
        int playingPosition = adapter.playingPosition;
        if (fromPosition == playingPosition) {
            adapter.setPlayingPosition(toPosition);
            PlaybackController pc = a.playbackService.playerController;
            if (pc.currentQueue == a.currentAdapter.playlist) {
                pc.currentIndex = toPosition;
            }
        } else if (toPosition == playingPosition) {
            adapter.setPlayingPosition(fromPosition);
            PlaybackController pc = a.playbackService.playerController;
            if (pc.currentQueue == a.currentAdapter.playlist) {
                pc.currentIndex = fromPosition;
            }
        }
    }

    /**
     * eventType 6 opens the clicked playlist and closes the popup it was chosen from; other values
     * show the options menu for the playlist at that position.
     */
    @Override
    public void onItemClick(int position) {
        switch (eventType) {
            case 6: {
                MainActivity a = activity;
                a.playlistController.openPlaylist(position);
                a.playlistPopup.popupWindow.dismiss();
                return;
            }
            default: {
                MainActivity a = activity;
                a.playlistController.showPlaylistMenu(a.playlistController.playlists.getPlaylistAt(position), position);
                return;
            }
        }
    }

    /**
     * Returns the playlist view to the main playlist after loading and redraws it.
     */
    @Override
    public void onLoadComplete() {
        MainActivity a = activity;
        a.playlistController.resetToMain();
        a.playlistAdapter.notifyDataSetChanged();
    }

    public void onReset() {
    }

    /**
     * Moves the UI to a new current track. It switches the queue adapter to the playlist if that
     * changed, marks and scrolls to the row, refreshes the big player, reloads the cover and
     * writes the 1-based position.
     */
    @Override
    public void onChangeAudioPosition(Playlist playlist, Track track, int audioIndex) {
        MainActivity a = activity;
        PlaylistAudioSmallAdapter smallAdapter = a.currentAdapter;
        Playlist adapterPlaylist = smallAdapter.playlist;

        // Если плейлист не совпадает с плейлистом адаптера
        if (adapterPlaylist != playlist) {
            // isPlaying is first compared against the old displayed playlist, then set again after
            // displayedPlaylist is updated, so it ends true.
            smallAdapter.playlist = playlist;
            smallAdapter.updateVisibility();
            smallAdapter.notifyDataSetChanged();
            smallAdapter.isPlaying = (smallAdapter.playlist == smallAdapter.displayedPlaylist);
            PlaylistAudioSmallAdapter a2 = activity.currentAdapter;
            a2.displayedPlaylist = playlist;
            a2.isPlaying = (a2.playlist == playlist);
        }

        // Установка текущей позиции
        smallAdapter = a.currentAdapter;
        smallAdapter.setPlayingPosition(audioIndex);

        // Прокрутка списка к текущему треку
        a.currentPlaylistView.scrollToPosition(audioIndex);

        // Запуск потока обновления информации
        a.currentTrack = track;
        a.updateBigPlayerInfo();
        MainActivity a3 = activity;
        ThumbnailLoader loader = a3.thumbnailLoader;
        Track current = a3.currentTrack;
        updateCover:
        {
            // Cover loading only runs when the loader has a view to fill. The track hash is
            // compared and stored under urlLock, so a repeated event for the same track starts no
            // second thread.
            if (loader.primaryView != null || loader.secondaryView != null || loader.placeholderView != null) {
                synchronized (loader.urlLock) {
                    if (loader.currentUrl.equals(current.hash)) {
                        break updateCover;
                    }
                    loader.currentUrl = current.hash;
                }
                // The cover is fetched off the UI thread by a TaskRunnable that is given the
                // loader and the track.
                new Thread(new TaskRunnable(29, loader, current)).start();
            }
        }
        // The position text is 1-based: audioIndex 4 shows as 5/ followed by the playlist's count
        // text.
        a3.skinLayout.setText2("currentPlaylistPosLength",
                (audioIndex + 1) + "/" + playlist.countText());
        MainActivity.log("IBasePlayerEvents:onChangeAudioPosition=" + audioIndex);
    }

    /**
     * Copies isPlay into the adapter's isPaused flag and sets the playAudioState skin state to 1
     * or 0, rebinding only the playing row rather than the whole list.
     */
    @Override
    public void onChangePlayingStatus(Playlist playlist, Track track, int audioIndex, boolean isPlay) {
        MainActivity.log("IBasePlayerEvents:onChangePlayingStatus audioIndex=" + audioIndex + " isPlay=" + isPlay);
        MainActivity a = activity;
        if (isPlay) {
            a.currentAdapter.isPaused = java.lang.Boolean.TRUE;
            a.currentAdapter.notifyItemChanged(a.currentAdapter.playingPosition);
            a.skinLayout.setState2(1, "playAudioState");
        } else {
            a.currentAdapter.isPaused = java.lang.Boolean.FALSE;
            a.currentAdapter.notifyItemChanged(a.currentAdapter.playingPosition);
            Log.d(a.logTag, "setPlayerStatusPause");
            a.skinLayout.setState2(0, "playAudioState");
        }
    }

    /**
     * Shows a newly selected playlist: updates the position text, records it as the playing
     * playlist, points the queue adapter at it, and refreshes the name text and the big player.
     */
    @Override
    public void onChangePlaylist(Playlist playlist) {
        MainActivity a = activity;
        // This comparison runs before playingPlaylist is reassigned below: a playlist that was
        // already playing shows the controller's 1-based index, and any other shows a dash, as in
        // -/ followed by its count text.
        if (a.playingPlaylist == playlist) {
            a.skinLayout.setText2("currentPlaylistPosLength",
                    (a.playbackService.playerController.currentIndex + 1) + "/" +
                            playlist.countText());
        } else {
            a.skinLayout.setText2("currentPlaylistPosLength",
                    "-/" + playlist.countText());
        }

        a.playingPlaylist = playlist;

        PlaylistAudioSmallAdapter adapter = a.currentAdapter;
        adapter.playlist = playlist;
        adapter.updateVisibility();
        adapter.notifyDataSetChanged();
        // As in onChangeAudioPosition, isPlaying is computed twice and ends true once
        // displayedPlaylist matches.
        adapter.isPlaying = (adapter.playlist == adapter.displayedPlaylist);
        adapter = activity.currentAdapter;
        adapter.displayedPlaylist = activity.playingPlaylist;
        adapter.isPlaying = (adapter.playlist == adapter.displayedPlaylist);

        a.skinLayout.setText2("currentPlaylistName", a.playingPlaylist.title);
        a.updateBigPlayerInfo();
        MainActivity.log("IBasePlayerEvents:onChangePlaylist");
    }

    /**
     * Only the message is shown; type is not used.
     */
    @Override
    public void onError(int type, String message) {
        String text = "Ошибка" + ":" + message;
        activity.showToast(text);
    }

    @Override
    public void onProgressPlaying(int currentDuration, int totalDuration) {
    }

    /**
     * Applies an order change posted by onOrderChanged to each adapter that shows the same
     * playlist but was not the sender, then refreshes the big player.
     */
    @Override
    public void onChangePlaylistOrder(Object adapter, Playlist playlist, int audioIndex) {
        MainActivity a = activity;

        PlaylistAudioSmallAdapter small = a.currentAdapter;
        if (adapter != small && small.playlist == playlist) {
            small.setPlayingPosition(audioIndex);
            a.currentAdapter.notifyDataSetChanged();
        }

        PlaylistAudioAdapter big = a.trackAdapter;
        if (adapter != big && big.playlist == playlist) {
            big.setPlayingPosition(audioIndex);
            a.trackAdapter.notifyDataSetChanged();
        }

        activity.updateBigPlayerInfo();
    }

    @Override
    public void onScrollToPosition() {
    }

    /**
     * The drawer's items (NavigationView listener, eventType 1).
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each menu id is checked in turn by separate ifs. The method always closes the drawer and
        // returns true, even after the activity has been finished for a restart.
        int id = item.getItemId();
        MainActivity main = this.activity;
        // Reload discards every playlist, resets both indices and seeds one fresh main playlist
        // with id MAIN. It then notifies the session and restarts the activity with its own
        // intent.
        if (id == R.id.reloadApp) {
            Player manager = main.player;
            ArrayList<Playlist> list = manager.playlists;
            list.clear();
            manager.selectedIndex = 0;
            manager.currentIndex = 0;
            Playlist playlist = new Playlist("MAIN", "\u0413\u043b\u0430\u0432\u043d\u044b\u0439");
            list.add(playlist);

            Player playerManager = main.player;
            PlayerSession mediaSession = playerManager.session;
            if (mediaSession != null) {
                mediaSession.onPlaylistsChanged();
            }
            PlayerSession mediaSession2 = playerManager.session;
            if (mediaSession2 != null) {
                mediaSession2.onPlaylistsChanged();
            }
            Intent intent = main.getIntent();
            main.finish();
            main.startActivity(intent);
        }

        // Stops playlist downloading: clears the loading flag, announces this on the downloader's
        // event channel, then keeps only the head of the queue. Each removed entry's track is
        // first marked unsaved with a zero play count; with four queued entries, entries 1 to 3
        // are reset and removed.
        if (id == R.id.stopLoadPlaylist) {
            AudioDownloader downloader = main.audiosDownloader;
            downloader.playlistLoading = false;
            downloader.events.emit("onDownloadPlaylist", new Object[]{false});
            LinkedList<TrackEntry> queue = downloader.queue;
            if (queue.size() > 1) {
                for (int i = 1; i < queue.size(); i++) {
                    Track track = queue.get(i).track;
                    track.saved = false;
                    track.playCount = 0;
                }
                while (queue.size() > 1) {
                    queue.removeLast();
                }
            }
        }

        // Logout deletes three stored keys, stops playback if a service reference exists, and
        // restarts the activity.
        if (id == R.id.logout) {
            AppStorage storageHelper = main.storage;
            SharedPreferences prefs =
                    ((Context) storageHelper.context)
                            .getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0);
            storageHelper.prefs = prefs;
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("ex");
            editor.remove("b");
            editor.remove("c");
            editor.apply();

            PlaybackService service = main.playbackService;
            if (service != null) {
                service.stopPlayback();
            }
            Intent intent = main.getIntent();
            main.finish();
            main.startActivity(intent);
        }

        // Toggles between the saved day and night schemes, falling back to the first scheme name
        // when the target scheme is not loaded. For example, on the day scheme with no night
        // scheme present, the first listed scheme is chosen.
        if (id == R.id.swithTheme) {
            SkinManager skin = main.skinManager;
            skin.selectSavedSchemes();
            if (skin.dayScheme.equals(skin.currentSchemeName)) {
                if (skin.schemes.get(skin.nightScheme) != null) {
                    skin.currentSchemeName = skin.nightScheme;
                } else {
                    skin.currentSchemeName = (String) skin.schemeNames.get(0);
                }
            } else if (skin.schemes.get(skin.dayScheme) != null) {
                skin.currentSchemeName = skin.dayScheme;
            } else {
                skin.currentSchemeName = (String) skin.schemeNames.get(0);
            }

            skin.selectScheme(skin.currentSchemeName);

            // Covers, adapters, skin views, option window, background and bars are restyled
            // from the new scheme.
            main.refreshSkin();
            ((EditText) main.skinLayout.getFirstView("searchText"))
                    .setTextColor(main.skinManager.getColor("text_title"));
        }

        if (id == R.id.setup_timer) {
            main.startActivity(new Intent(main, SleepTimer.class));
        }

        // Opens the donate page in the browser with the stored id added as the i query parameter.
        if (id == R.id.donate) {
            Uri uri = Uri.parse(Hosts.url("https://app.example/donate") + "?" + "i=" + main.storedId);
            main.startActivity(new Intent("android.intent.action.VIEW", uri));
        }

        // The friends, recommendations and groups screens are skipped in offline mode.
        if (id == R.id.frendMusic) {
            if (!main.offlineMode) {
                main.startActivityForResult(
                        new Intent(main, ActivityFriends.class), 3);
            }
        }

        if (id == R.id.update) {
            main.startActivity(new Intent(main, update.class));
        }

        // An eqSetting of bands5 opens equalizer5 and any other value opens equalizer; both use
        // request code 8.
        if (id == R.id.eq) {
            if (main.eqSetting.equals("bands5")) {
                main.startActivityForResult(new Intent(main, equalizer5.class), 8);
            } else {
                main.startActivityForResult(new Intent(main, equalizer.class), 8);
            }
        }

        if (id == R.id.theme_catalog) {
            main.startActivityForResult(new Intent(main, ThemeMarket.class), 9);
        }

        if (id == R.id.quest) {
            main.startActivity(new Intent(main, VersionInformation.class));
        }

        if (id == R.id.my_stream) {
            // Needs online mode and a service reference. Any open stream dialog is dismissed
            // before a new one replaces it. The button listeners are attached after show() because
            // AlertDialog only returns its buttons (-1 positive, -3 neutral) once shown.
            if (!main.offlineMode && main.playbackService != null) {
                StreamSettingsDialog streamSettingsDialog = main.streamDialog;
                if (streamSettingsDialog != null) {
                    streamSettingsDialog.dialog.dismiss();
                }
                StreamSettingsDialog streamSettingsDialog2 =
                        new StreamSettingsDialog(
                                main, main.playbackService.playerController);
                main.streamDialog = streamSettingsDialog2;
                AlertDialog create = streamSettingsDialog2.dialog;
                create.show();
                create.getButton(-1).setOnClickListener(new ClickActionListener(streamSettingsDialog2, 0));
                create.getButton(-3).setOnClickListener(new ClickActionListener(streamSettingsDialog2, 1));
                streamSettingsDialog2.loadSettings();
            }
        }

        if (id == R.id.recoms) {
            if (!main.offlineMode) {
                main.startActivityForResult(
                        new Intent(main, ActivitySectionViewer.class), 7);
            }
        }

        if (id == R.id.action_vip) {
            main.startActivityForResult(new Intent(main, vip_accaunt.class), 3);
        }

        if (id == R.id.groupMusic) {
            if (!main.offlineMode) {
                main.startActivityForResult(new Intent(main, ActivityGroups.class), 4);
            }
        }

        if (id == R.id.settings) {
            main.startActivityForResult(new Intent(main, SettingsActivity.class), 5);
        }

        main.drawerLayout.closeDrawers();
        return true;
    }
}
