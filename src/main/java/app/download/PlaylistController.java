/*
 * Connects the playlist list adapter, the open playlist's track adapter, the skin views and the
 * playback service, wiring the row callbacks and transport buttons in its constructor. Opening a
 * playlist swaps the track adapter's playlist, refreshes the title and icons, then asks the load
 * control to load it. Other methods build option menus, add a track to the MAIN playlist with an
 * audio.add request, or offer a dialog to pick a destination playlist for a track. Player events
 * reach it through two PlayerEventListener instances and through onPlaylistsChanged and
 * onTracksChanged, which only act on the main thread.
 */
package app.download;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.Toast;

import app.adapters.PlaylistElementAdapter;
import app.audio2.PlaybackService;
import app.auth.step.VkAuthClient;
import app.callback.ApiCallback;
import app.loading.PlaylistLoadedCallback;
import app.player.Artist;
import app.player.MenuItem2;
import app.player.OptionWindowController;
import app.player.Player;
import app.player.PlayerSession;
import app.player.Playlist;
import app.player.Track;
import app.playlist.PlaylistAudioAdapter;
import app.request.RequestParams;
import app.skin.SkinLayout;
import app.skin.SortOrderListener;
import app.task.HandlerTask;

import com.google.android.material.appbar.AppBarLayout;
import com.tordania.syxme.vkmp.MainActivity;

import java.util.ArrayList;

public final class PlaylistController implements PlayerSession {
    public final VkAuthClient api;
    public final boolean isEditable;
    public SkinLayout views;
    public Player playlists;
    public PlaylistElementAdapter navigator;
    /**
     * Adapter for the open playlist's tracks: its playlist field is the open list, and
     * displayedPlaylist is the one last reported through onChangePlaylist.
     */
    public PlaylistAudioAdapter playbackState;
    public PlaybackService playerHost;
    public MainActivity activity;
    public AppBarLayout appBar = null;
    public Boolean seeking = false;
    public AudioDownloader holder;
    public Runnable pendingAction = null;

    /**
     * PlaylistCardPopup.onHidden removes this instance from holder.events and cacheListener from
     * playerHost.eventBus, so the two have to stay separate objects.
     */
    public final PlayerEventListener playerListener = new PlayerEventListener(this);
    public final OptionWindowController popupMenu;
    public final PlayerEventListener cacheListener = new PlayerEventListener(this);
    /**
     * Set by PlaylistCardPopup.onHidden. The load and cache handlers, and the visible branch of
     * runWhenLoaded, return early once it is true.
     */
    public boolean isDestroyed = false;

    public PlaylistController(MainActivity context, OptionWindowController popupMenu, Player playlistModel, PlaylistElementAdapter playlistAdapter, PlaylistAudioAdapter audioAdapter, SkinLayout layout, boolean isEditable) {
        this.popupMenu = popupMenu;
        this.api = context.authClient;

        this.activity = context;
        this.isEditable = isEditable;
        this.views = layout;
        this.playlists = playlistModel;
        this.navigator = playlistAdapter;
        this.playbackState = audioAdapter;
        // This is null when the skin has no appBarLayout; scrollToCurrent checks for that before
        // collapsing it.
        this.appBar = (AppBarLayout)this.views.getFirstView("appBarLayout");
        // Registers this controller as the model's session; as a PlayerSession it receives
        // onPlaylistsChanged and onTracksChanged.
        this.playlists.session = this;

        // Each row callback gets its own handler instance, and instances of the same class are
        // told apart only by the kind number passed in.
        this.playbackState.playCallback = new PlaylistRowHandler(this, 0);
        this.playbackState.downloadCallback = new PlaylistRowHandler(this, 1);
        this.playbackState.pushPlaylistCallback = new PlaylistRowHandler(this, 2);
        this.playbackState.nextPlayCallback = new PlaylistRowHandler(this, 3);
        this.playbackState.downloadMp3Callback = new HandlerTask(19, this, context);
        this.playbackState.optionsCallback = new TrackOptionsMenu(this, playlistModel, 0);
        this.playbackState.addToMainCallback = new TrackOptionsMenu(this, playlistModel, 1);
        this.playbackState.observer = new SortOrderListener(this, context);

        this.navigator.selectListener = new PlaylistRowHandler(this, 4);
        this.navigator.optionsListener = new SortOrderListener(this, playlistModel);

        // The five transport buttons share ControlClickListener with kinds 0 to 4, in the order
        // shuffle, revert sort, next, previous and play/pause.
        ControlClickListener shuffleClick = new ControlClickListener(this, 0);
        this.views.setClickListener("btnShuffle", shuffleClick, null);

        ControlClickListener revertSortClick = new ControlClickListener(this, 1);
        this.views.setClickListener("btnRevertSort", revertSortClick, null);

        ControlClickListener nextClick = new ControlClickListener(this, 2);
        this.views.setClickListener("btnNext", nextClick, null);

        ControlClickListener prevClick = new ControlClickListener(this, 3);
        this.views.setClickListener("btnPrev", prevClick, null);

        ControlClickListener playPauseClick = new ControlClickListener(this, 4);
        this.views.setClickListener("btnPlayPause", playPauseClick, null);

        // The seek listener is attached only when the skin provides a progress view, and the cast
        // requires that view to be a SeekBar.
        SeekBar progressBar = (SeekBar)this.views.getFirstView("progress");
        if (progressBar != null) {
            ProgressSeekListener seekListener = new ProgressSeekListener(this, layout);
            progressBar.setOnSeekBarChangeListener(seekListener);
        }
    }

    /**
     * MAIN is checked by hash with a linear scan, and a duplicate only shows a toast. Otherwise
     * the track is sent to audio.add asynchronously and added locally at once, without waiting for
     * the response, and then shuffleOrder is called on MAIN.
     */
    public final void addToMainPlaylist(Track track) {
        Playlist mainPlaylist = this.activity.player.findPlaylist("MAIN");

        boolean exists = false;
        for (int index = 0; index < mainPlaylist.tracks.items.size(); ++index) {
            if (((Track) mainPlaylist.tracks.items.get(index)).hash.equals(track.hash)) {
                exists = true;
                break;
            }
        }
        if (exists) {
            this.showToast("Трек уже есть в главном плейлисте");
        } else {
            RequestParams params = new RequestParams(1);
            params.put("owner_id", track.owner);
            params.put("audio_id", track.mediaId);
            // access_key and track_code are sent only when non-empty, and both fields must be
            // non-null because isEmpty is called on them.
            if (!track.accessKey.isEmpty()) {
                params.put("access_key", track.accessKey);
            }

            String trackCode = track.extraData;
            if (!trackCode.isEmpty()) {
                params.put("track_code", trackCode);
            }

            ApiCallback handler = new ApiCallback(21);
            this.api.callApiAsync("audio.add", params, handler);
            mainPlaylist.addTrack(track);
            mainPlaylist.shuffleOrder();
            this.showToast("Трек добавлен в главный плейлист");
        }
    }

    /**
     * When the playlist is already visible, the callback runs at once if the controller is alive.
     * Otherwise the callback is passed to loadPlaylist wrapped in a SortOrderListener.
     */
    public final void runWhenLoaded(Playlist playlist, Runnable callback) {
        if (playlist.visible) {
            if (this.isDestroyed) return;
            callback.run();
        } else {
            this.playerHost.loadControl.loadPlaylist(playlist, new SortOrderListener(this, callback));
        }

    }

    /**
     * The playlist is shown before it is loaded: the adapter switches and redraws first, then
     * loadPlaylist runs with a PlaylistLoadedCallback holding the same position.
     */
    public final void openPlaylist(int position) {
        this.playbackState.playlist = this.playlists.getPlaylist(position);

        this.playbackState.notifyDataSetChanged();

        this.playbackState.updateVisibility();
        this.playbackState.isPlaying = this.playbackState.playlist == this.playbackState.displayedPlaylist;

        this.views.setText2("currentOpenPlaylist", this.playbackState.playlist.title);

        this.updateShuffleIcon();
        this.updateRevertSortIcon();

        PlaylistLoadedCallback callback = new PlaylistLoadedCallback(position, this);
        Playlist playlist = this.playlists.getPlaylist(position);
        this.playerHost.loadControl.loadPlaylist(playlist, callback);
    }

    /**
     * Returns the track list to the model's first playlist, index 0, and recomputes isPlaying the
     * way openPlaylist does; unlike openPlaylist it starts no load and leaves the title and icons
     * alone.
     */
    public final void resetToMain() {
        this.navigator.notifyDataSetChanged();
        this.playbackState.playlist = this.playlists.getPlaylist(0);
        this.playbackState.notifyDataSetChanged();
        this.playbackState.updateVisibility();
        PlaylistAudioAdapter adapter = this.playbackState;
        boolean isCurrent = false;
        if (this.playbackState.playlist ==
                this.playbackState.displayedPlaylist) {
            isCurrent = true;
        }

        adapter.isPlaying = isCurrent;
    }

    /**
     * Builds the action list from playlist flags. Errored or cached playlists get an add/remove
     * toggle and, unless labeled single, an item to view other playlists titled with sortKey.
     * Editable dirty playlists get delete; numbered playlists get cache edit and delete; others
     * not tagged CACHE or PHONE get whole-playlist download and cache actions. No window opens
     * when nothing applies.
     */
    public final void showPlaylistMenu(Playlist playlist, int position) {
        ArrayList actions = new ArrayList();
        int playlistPosition = playlist.position;

        if (playlist.error || playlist.cached) {
            String title;
            boolean isRemove;
            // Remove is offered only when the player already holds this playlist and it is cached;
            // an errored playlist, or one absent from the player's list, gets the add title.
            if (this.activity.player.playlists.contains(playlist) && playlist.cached) {
                title = "Удалить плейлист";
                isRemove = true;
            } else {
                title = "Добавить плейлист";
                isRemove = false;
            }
            MenuItem2 toggleItem = new MenuItem2(title);
            if (isRemove) {
                // destructive actions are highlighted
                toggleItem.textColor = -47814;
            }
            toggleItem.action = new PlaylistActionTask(this, playlist, 0);
            actions.add(toggleItem);
            if (!playlist.label.equals("single")) {
                MenuItem2 othersItem = new MenuItem2("Посмотреть другие плейлисты " + playlist.sortKey);
                othersItem.action = new PlaylistActionTask(this, playlist, 1);
                actions.add(othersItem);
            }
        }

        if (this.isEditable && playlist.dirty) {
            MenuItem2 deleteItem = new MenuItem2("Удалить плейлист");
            deleteItem.textColor = -47814;
            deleteItem.action = new PlaylistActionRunnable(this, playlist, position, 0);
            actions.add(deleteItem);
        }

        // number != 0 selects the cache-playlist actions. matches needs the whole tag to equal
        // CACHE or PHONE, so a tag such as CACHE2 still gets the download actions.
        if (playlist.number != 0) {
            MenuItem2 editCacheItem = new MenuItem2("Редактировать кэш плейлист");
            editCacheItem.action = new PlaylistActionRunnable(this, playlist, position, 1);
            actions.add(editCacheItem);
            MenuItem2 deleteCacheItem = new MenuItem2("Удалить кэш плейлист");
            deleteCacheItem.action = new PlaylistRowHandler(this, position);
            actions.add(deleteCacheItem);
        } else if (!playlist.tag.matches("CACHE|PHONE")) {
            MenuItem2 downloadItem = new MenuItem2("Скачать весь плейлист в mp3");
            downloadItem.action = new PlaylistActionTask(this, playlist, 2);
            actions.add(downloadItem);
            MenuItem2 cacheItem = new MenuItem2("Кэшировать весь плейлист");
            cacheItem.action = new PlaylistActionTask(this, playlist, 3);
            actions.add(cacheItem);
        }

        if (actions.size() == 0) {
            return;
        }
        OptionWindowController menu = this.popupMenu;
        menu.populate(actions);
        menu.show();
    }

    /**
     * Only playlists with number > 0 are listed. Titles and numbers go into two parallel lists, so
     * a chosen dialog index maps to its number. A new-playlist entry paired with 9999 is always
     * appended last, so the dialog is never empty.
     */
    public final void sendTrackTo(Track track) {
        AlertDialog.Builder cur = new AlertDialog.Builder(this.activity);
        cur.setTitle("Отправить трек в ");
        ArrayList playlistTitles = new ArrayList();
        ArrayList playlistOrder = new ArrayList();
        for (int plIdx = 0; plIdx < this.playlists.playlists.size(); plIdx++) {
            if (((Playlist) playlists.playlists.get(plIdx)).number > 0) {
                playlistTitles.add(((Playlist) playlists.playlists.get(plIdx)).title);
                playlistOrder.add(((Playlist) playlists.playlists.get(plIdx)).number);
            }
        }
        playlistTitles.add("Новый плейлист");
        playlistOrder.add(9999);

        CharSequence[] plCharSequences = new CharSequence[playlistTitles.size()];
        playlistTitles.toArray(plCharSequences);

        cur.setItems(plCharSequences, new PlaylistChoiceListener(this, playlistOrder, track));
        cur.create().show();
    }

    /**
     * With a single related artist, that artist's card popup opens directly, not clickable, with
     * image kind avatar and no playlist. With several, each artist gets a menu item; with none,
     * nothing is shown.
     */
    public final void showArtists(Track track) {
        int artistsCount = track.related.size();
        if (artistsCount == 1) {
            new PlaylistCardPopup(this.activity, this.activity, this.activity.contentFrame, ((Artist) track.related.get(0)).id, ((Artist) track.related.get(0)).name,
                    "avatar", false, null).show();
            return;
        }
        ArrayList menuItems = new ArrayList();
        for (int artistIndex = 0; artistIndex < track.related.size(); artistIndex++) {
            MenuItem2 menuItem = new MenuItem2(((Artist) track.related.get(artistIndex)).name);
            menuItem.action = new AvatarUploadTask(this, ((Artist) track.related.get(artistIndex)).id, ((Artist) track.related.get(artistIndex)).name);
            menuItems.add(menuItem);
        }
        if (menuItems.size() > 0) {
            OptionWindowController popupWindow = this.popupMenu;
            popupWindow.populate(menuItems);
            popupWindow.show();
        }
    }

    public final void scrollToCurrent() {
        // Scrolling runs unless the controller is editable and the activity has scrolling locked,
        // and only when the open list is the player's current queue.
        if (!this.isEditable || !this.activity.scrollLocked) {
            if (this.playbackState.playlist == this.playerHost.playerController.currentQueue) {

            if (this.appBar != null)
                this.appBar.setExpanded(false);

            // Non-zero indexes are shifted by one row before scrolling: index 0 scrolls to row 0,
            // index 5 to row 6.
            int currentPos = this.playerHost.playerController.currentIndex;
            if (currentPos != 0)
                ++currentPos;

            this.playbackState.recyclerView.scrollToPosition(currentPos);
            }
        }
    }

    // Player's playlists changed: the playlist bar is shown again. Calls off the main thread are
    // dropped, as the adapters may only be touched there.
    @Override
    public final void onPlaylistsChanged() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            this.navigator.notifyDataSetChanged();
        }
    }

    // the open track list is shown again
    @Override
    public final void onTracksChanged() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            this.playbackState.notifyDataSetChanged();
            this.playbackState.updateVisibility();
        }
    }

    public final void showToast(String message) {
        Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Both icon methods copy a playlist flag into a skin visibility flag and a two-state view
     * state, 1 for on and 0 for off; they read playbackState.playlist, so an open playlist must
     * already be set.
     */
    public final void updateRevertSortIcon() {
        if (this.playbackState.playlist.fixedOrder) {
            this.views.setVisibility("isRevertSortEnabled", Boolean.TRUE);
            this.views.setState2(1, "revertSortOnOff");
        } else {
            this.views.setVisibility("isRevertSortEnabled", Boolean.FALSE);
            this.views.setState2(0, "revertSortOnOff");
        }
    }

    public final void updateShuffleIcon() {
        if (this.playbackState.playlist.shuffling) {
            this.views.setVisibility("isShuffleEnabled", Boolean.TRUE);
            this.views.setState2(1, "shuffleOnOff");
        } else {
            this.views.setVisibility("isShuffleEnabled", Boolean.FALSE);
            this.views.setState2(0, "shuffleOnOff");
        }

    }
}
