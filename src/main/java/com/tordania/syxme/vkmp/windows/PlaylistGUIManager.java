/*
 * Connects a playlist sidebar adapter and a track list adapter to the media service, the
 * download/cache manager and the playlist model, and builds the option menus for playlists and
 * tracks. The constructor installs the adapter callbacks, the model change listener, the button
 * bindings and the seek bar. setDownloadCacheManager and ConnectAudioService must be called next,
 * because those fields start null and most callbacks use them. Player and cache events arrive
 * through two subscribed listener objects. They become adapter refreshes only when they concern
 * the list on screen (mAudioAdapter.visibleList). destroy sets isDestroyed, unsubscribes both
 * listeners and nulls the references, and the asynchronous callbacks check that flag before
 * touching views.
 */
package com.tordania.syxme.vkmp.windows;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.material.appbar.AppBarLayout;
import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.adapters.ClickListenerPl;
import com.tordania.syxme.vkmp.adapters.PlayListAdapter;
import com.tordania.syxme.vkmp.adapters.SwapItemsPlaylist;
import com.tordania.syxme.vkmp.adapters.remaster.AudioListAdapter;
import com.tordania.syxme.vkmp.httpSync;
import com.tordania.syxme.vkmp.methods;
import com.tordania.syxme.vkmp.services.MediaServiceBase;
import com.tordania.syxme.vkmp.services.OnlineSession;
import com.tordania.syxme.vkmp.skinner.ActivityController;
import com.tordania.syxme.vkmp.space.OptionWindow;
import com.tordania.syxme.vkmp.space.OptionWindowItem;
import com.tordania.syxme.vkmp.space.PlayListField;
import com.tordania.syxme.vkmp.space.VPlayList;
import com.tordania.syxme.vkmp.space.VPlayListEvents;
import com.tordania.syxme.vkmp.space.VPlayListField;
import com.tordania.syxme.vkmp.space.editor.PlayListCreateDialog;
import com.tordania.syxme.vkmp.space.vk.WindowEditPlaylist;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance drives one screen. isMainGUI turns on the parts only the main screen has: drawer
 * menu updates, editing or deleting server playlists, removing tracks from MAIN, and refreshing
 * the activity's second current-playlist adapter.
 */
public class PlaylistGUIManager {
    OptionWindow optionWindow;
    MainActivity mainActivity;
    /**
     * Looked up by name through the skin binder and may be null when the skin has no such view, so
     * scrollToPosition checks it before collapsing.
     */
    AppBarLayout appBarLayout = null;
    private boolean isMainGUI;
    ActivityController AC;
    VPlayList list;
    PlayListAdapter playListAdapter;
    AudioListAdapter mAudioAdapter;
    DownloadCacheManager downloadCacheManager;
    OnlineSession onlineSession;
    MediaServiceBase mAudioService;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so the elapsed-time label
     * follows the thumb while the user drags it and is otherwise left to the player progress
     * updates.
     */
    private Boolean OnSeek = false;
    /**
     * One-shot action set by postLoadPlaylist and consumed by the next load callback in
     * openPlaylistByIndex; a second call before that load ends replaces the first action.
     */
    private Runnable postLoadPlaylist=null;
    /**
     * Cache and download progress is shown per row, so each handler refreshes only the affected
     * position, and only when that item's playlist is the one currently shown.
     */
    DownloadCacheManager.IEvents audioDownloadCacheEvents = new DownloadCacheManager.IEvents() {
        public void onStartLoad(DownloadCacheManager.DownloadQ item) {
            if (isDestroyed) {
                return;
            }
            if (isPlaylistOpen(item.playlist)) {
                mAudioAdapter.notifyItemChanged(item.position);
            }
        }

        public void onProgressLoad(int progress, DownloadCacheManager.DownloadQ item) {
            if (isDestroyed) {
                return;
            }
            if (isPlaylistOpen(item.playlist)) {
                mAudioAdapter.notifyItemChanged(item.position);
            }
        }

        // The hash leaves CACHE_HASH_LIST before the isDestroyed check, so the shared set stays
        // current even after this screen is gone; any exception from the session lookup chain is
        // printed and ignored.
        public void onCacheRemoved(VPlayListField playlist, PlayListField audio, int position) {
            try {
                mAudioService.getOnlineSession().mAuthSession.CACHE_HASH_LIST.remove(audio.getHash());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (isDestroyed) {
                return;
            }
            if (isPlaylistOpen(playlist)) {
                // For CACHE and dbx-prefixed lists a removal may change the rows themselves, so
                // the whole list is redrawn; other lists refresh one row, unless the visible list
                // is empty and there is no row to target.
                if (playlist.code_name.equals("CACHE")||playlist.code_name.startsWith("dbx")) {
                    mAudioAdapter.notifyDataSetChanged();
                } else {
                    if (mAudioAdapter.visibleList.list.size() > 0) {
                        mAudioAdapter.notifyItemChanged(position);
                    } else {
                        mAudioAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        // Only cache downloads (isMp3 false) record the hash in CACHE_HASH_LIST; mp3 downloads
        // leave the track's cached state unchanged.
        public void onEndLoad(DownloadCacheManager.DownloadQ item, boolean chacheIsOk, String title) {
            if (isDestroyed) {
                return;
            }
            try {
                if (!item.isMp3) {
                    mAudioService.getOnlineSession().mAuthSession.CACHE_HASH_LIST.put(item.audio.getHash(), true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (isPlaylistOpen(item.playlist)) {
                mAudioAdapter.notifyItemChanged(item.position);
            }
        }

        // On start, the stop item is shown in both the options menu and the drawer. On end, the
        // drawer menu is cleared and re-inflated, which creates fresh items, so the stop item is
        // hidden again and the donate icon's colour filter is reapplied.
        public void onDownloadPlaylist(boolean isStart) {
            if (isMainGUI) {
                if (isStart) {
                    mainActivity.stopLoadPlaylistMenuItem.setVisible(true);
                    mainActivity.mNavigationView.getMenu().findItem(R.id.stopLoadPlaylist).setVisible(true);
                } else {
                    mainActivity.mNavigationView.getMenu().clear();
                    mainActivity.mNavigationView.inflateMenu(R.menu.activity_main_drawer);
                    mainActivity.mNavigationView.getMenu().findItem(R.id.stopLoadPlaylist).setVisible(false);
                    mainActivity.mNavigationView.getMenu().findItem(R.id.donate).getIcon().setColorFilter(0xffFF0000, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    };
    /**
     * Player events from the service's playerEventPool, subscribed in ConnectAudioService; they
     * keep the adapter's playing list, highlighted row, play state and progress in step with the
     * play session.
     */
    private MediaServiceBase.IBasePlayerEvents iBasePlayerEvents = new MediaServiceBase.IBasePlayerEvents() {
        @Override
        public void onChangePlaylist(VPlayListField playlist) {
            log("IBasePlayerEvents:onChangePlaylist");
            mAudioAdapter.setPlayingList(playlist);
        }

        @Override
        public void onScrollToPosition() {
            scrollToPosition();
        }

        @Override
        public void onChangeAudioPosition(VPlayListField playlist, PlayListField audio, int position) {
            log("IBasePlayerEvents:onChangeAudioPosition=" + position);
            mAudioAdapter.setPosition(position);
        }

        @Override
        public void onProgressPlaying(int position, int duration) {
            AC.updateLinkProgress("progress", position, duration);
        }

        @Override
        public void onChangePlayingStatus(VPlayListField playlist, PlayListField audio, int audioIndex, boolean isPlayed) {
            log("IBasePlayerEvents:onChangePlayingStatus audioIndex=" + audioIndex + " isPlay=" + isPlayed);
            if (isPlayed) {
                mAudioAdapter.play();
            } else {
                mAudioAdapter.pause();
            }
        }

        // dest is the object that changed the order; randomVisiblePlaylist passes this adapter, so
        // the screen that already redrawn itself skips this. Another screen showing the same list
        // redraws it only when it is not the main GUI. Both button states are refreshed in every
        // case.
        @Override
        public void onChangePlaylistOrder(Object dest, VPlayListField playlist, int position) {
            if (dest != mAudioAdapter) {
                if(mAudioAdapter.visibleList==playlist){
                    if (!isMainGUI) {
                        mAudioAdapter.setPosition(position);
                        mAudioAdapter.notifyDataSetChanged();
                    }
                }
            }
            uiUpdateShuffleButton();
            uiUpdateRevertButton();
        }

        @Override
        public void onError(int code, String message) {

        }


    };
    /**
     * Button handlers, attached by view name in the constructor through AC.bindOnClick.
     */
    View.OnClickListener btnShuffle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            randomVisiblePlaylist();
        }

    };
    View.OnClickListener btnRevertSort = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            revertVisiblePlaylist();
        }
    };
    /**
     * After skipping, the list scrolls so the new track is in view; scrollToPosition does nothing
     * unless the visible list is the one playing.
     */
    View.OnClickListener btnNext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAudioService.getPlaySession().BasePlayNextAudio();
            scrollToPosition();
        }
    };
    View.OnClickListener btnPrev = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAudioService.getPlaySession().BasePlayPrevAudio();
            scrollToPosition();
        }
    };
    View.OnClickListener btnPlayPause = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAudioService.getPlaySession().BasePlayPauseAudio();
        }
    };

    /**
     * Stores the collaborators, then registers callbacks on the model, both adapters, the named
     * buttons and the seek bar. The service and cache manager are not available yet, so the
     * lambdas below read mAudioService and downloadCacheManager only when a user action fires.
     */
    public PlaylistGUIManager(MainActivity mainActivity, OptionWindow optionWindow, VPlayList list, PlayListAdapter playListAdapter, AudioListAdapter mAudioAdapter, ActivityController AC, boolean isMainGUI) {
        this.optionWindow = optionWindow;
        this.mainActivity = mainActivity;
        this.isMainGUI = isMainGUI;
        this.AC = AC;
        this.list = list;
        this.playListAdapter = playListAdapter;
        this.mAudioAdapter = mAudioAdapter;
        appBarLayout = (AppBarLayout) AC.getViewBinder("appBarLayout");
        list.setOnChangeListener(new VPlayListEvents() {
            @Override
            public void onDestroyNextPlaylist() {

            }

            @Override
            public void onPlayListChange() {
                // Model events can come from any thread; adapters may be touched only on the UI
                // thread, so calls on other threads are ignored rather than posted.
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {

                    // A current_show of -1 is replaced by 0 so list.get receives a valid index.
                    if (list.current_show == -1) {
                        list.current_show = 0;
                    }
                    PlaylistGUIManager.this.mAudioAdapter.setVisibleList(list.get(list.current_show));
                    PlaylistGUIManager.this.mAudioAdapter.notifyDataSetChanged();
                    playListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPlayListChangePlaying() {

            }

            @Override
            public void onItemPlayListChange() {
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    // Nothing to redraw while the model holds no playlists.
                    if (list.length() > 0) {
                        PlaylistGUIManager.this.mAudioAdapter.notifyDataSetChanged();
                        playListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // A tap on a row plays that position within the list on screen, not within the list that
        // is playing.
        this.mAudioAdapter.onPlayPauseSet(position -> mAudioService.getPlaySession().BasePlayAudio(this.mAudioAdapter.visibleList, position));
        // Toggles caching for a row. A cached track is removed through a Handler post, so removal
        // runs on a later loop pass after the click returns. An uncached one is queued with the
        // mp3 flag false, the same call the "cache audio" menu item uses.
        this.mAudioAdapter.onCacheClick(position -> {
            PlayListField audio = this.mAudioAdapter.visibleList.getField(position);
            if (audio.chache) {
                new Handler().post(() -> downloadCacheManager.removeFromCache(this.mAudioAdapter.visibleList, audio, position));
            } else {
                downloadCacheManager.pushToDownload(this.mAudioAdapter.visibleList, audio, position, false, true);
            }
        });
        // Keeps the highlighted row on the playing track while the user drags rows. Example: with
        // row 3 playing, swap 3→5 moves the highlight to 5; swap 5→3 moves the playing track to 5.
        // When that list is also the session's list, the session's index is corrected to match.
        this.mAudioAdapter.setOnCacheChangePosition(new SwapItemsPlaylist() {
            @Override
            public void onSwap(int from, int to) {
                AudioListAdapter adapter = PlaylistGUIManager.this.mAudioAdapter;
                if (from == adapter.row_index) {
                    adapter.setPosition(to);
                    if (mAudioService.getPlaySession().getPlaylist() == adapter.visibleList) {
                        mAudioService.getPlaySession().fixRandomAudioIndex(to);
                    }
                } else if (to == adapter.row_index) {
                    adapter.setPosition(from);
                    if (mAudioService.getPlaySession().getPlaylist() == adapter.visibleList) {
                        mAudioService.getPlaySession().fixRandomAudioIndex(from);
                    }
                }
                // Local playlists keep their order in the database
                if ((adapter.visibleList.code_name.equals("CACHE") || adapter.visibleList.db_id > 0)
                        && (adapter.visibleList.isRandom || !adapter.visibleList.isRevertSort)) {
                    PlayListField first = adapter.visibleList.getField(from);
                    PlayListField second = adapter.visibleList.getField(to);
                    mainActivity.db.swapAudio(first.id, second.id, first.sort, second.sort, adapter.visibleList.db_id);
                    int sort = first.sort;
                    first.sort = second.sort;
                    second.sort = sort;
                }
            }
        });
        this.mAudioAdapter.onPushPlaylist(position -> pushAudioToPlaylist(this.mAudioAdapter.visibleList.getField(position)));
        this.mAudioAdapter.onAddNextPlay(position -> pushAudioToNextPlay(this.mAudioAdapter.visibleList.getField(position)));
        // mp3 export of a single track is allowed only when AppConfig.vip is set; otherwise the
        // activation dialog is shown.
        this.mAudioAdapter.setdownloadMp3Listener(position -> {
            if (mainActivity.AppConfig.vip) {
                downloadCacheManager.pushToDownload(this.mAudioAdapter.visibleList, this.mAudioAdapter.visibleList.getField(position), position, true, true);
            } else {
                mainActivity.dialogActivateVIP("Для скачивания аудио в mp3 вам нужно подключить VIP аккаунт");
            }
        });
        // The option menu needs the playlist's index in the model, found by code_name, in addition
        // to the track's row.
        this.mAudioAdapter.setOnClickOptions(position -> optionWindowAudio(this.mAudioAdapter.visibleList,
                this.mAudioAdapter.visibleList.getField(position),
                list.getPlaylistIndex(this.mAudioAdapter.visibleList.code_name), position));
        this.mAudioAdapter.onAddToMainPlaylist(position -> {
            int playlistIndex = list.getPlaylistIndex(this.mAudioAdapter.visibleList.code_name);
            AddToMainPlaylist(this.mAudioAdapter.visibleList, this.mAudioAdapter.visibleList.getField(position), playlistIndex, position);
        });
        // A tap on a playlist opens it in the track adapter; a long press opens its option menu
        // without excluding any items.
        playListAdapter.onPlayPauseSet(this::openPlaylistByIndex);
        playListAdapter.setOnLongClick(new ClickListenerPl() {
            @Override
            public void cb(int position) {
                optionWindowPlaylist(list.get(position), position, false);
            }
        });
        AC.bindOnClick("btnShuffle", btnShuffle);
        AC.bindOnClick("btnRevertSort", btnRevertSort);
        AC.bindOnClick("btnNext", btnNext);
        AC.bindOnClick("btnPrev", btnPrev);
        AC.bindOnClick("btnPlayPause", btnPlayPause);
        // The progress bar is optional in a skin; without it no seek handling is installed.
        SeekBar progress = (SeekBar) AC.getViewBinder("progress");
        if (progress != null) {
            progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                    if (OnSeek) {
                        AC.updateLinkText("labelTimeStartCurrent", methods.timeDuration(seekBar.getProgress()));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    OnSeek = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeking happens once, on release, with the final thumb value, not on every
                    // change while dragging.
                    if (mAudioService != null) {
                        mAudioService.SeekTo(seekBar.getProgress());
                    }
                    OnSeek = false;
                }
            });
        }
    }

    private void log(Object e) {
        System.out.println(e);
    }


    /**
     * Called when the model starts filling; shows the first playlist so the track list is never
     * bound to nothing.
     */
    public void onStartPlaylistLoaded() {
        playListAdapter.notifyDataSetChanged();
        mAudioAdapter.setVisibleList(list.get(0));
    }

    public void onEndPlaylistLoaded() {
        playListAdapter.notifyDataSetChanged();
    }

    /**
     * Must be called before any cache action or destroy, since those use this field and the
     * subscription made here.
     */
    public void setDownloadCacheManager(DownloadCacheManager downloadCacheManager) {
        this.downloadCacheManager = downloadCacheManager;
        downloadCacheManager.dcEvents.subscribe(audioDownloadCacheEvents);
    }

    public void openOptionPlaylistByIndex(int position){
        optionWindowPlaylist(list.get(position),position,false);
    }

    private void pushAudioToNextPlay(PlayListField field) {
        mAudioService.getPlaySession().BaseAddAudioToNextPlaylist(field);
        toast("Трек добавлен в очередь");
    }

    /**
     * Stores an action to run after the next openPlaylistByIndex load ends, whether or not that
     * load succeeded.
     */
    public void postLoadPlaylist(Runnable run){
        postLoadPlaylist=run;
    }

    /**
     * Shows the chosen list and updates its title and buttons at once, then asks the online
     * session to load its content. When loading ends, any pending postLoadPlaylist action runs.
     * The list is then set again only when the load both succeeded and reports played.
     */
    public void openPlaylistByIndex(int position) {
        mAudioAdapter.setVisibleList(list.get(position));
        AC.updateLinkText("currentOpenPlaylist", mAudioAdapter.visibleList.title);
        uiUpdateShuffleButton();
        uiUpdateRevertButton();
        mAudioService.getOnlineSession().loadPlaylist(list.get(position), new OnlineSession.IPlaylistLoader() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoaEnd(boolean isLoad, boolean played) {
                if (isDestroyed){
                    return;
                }
                if (postLoadPlaylist!=null){
                    // The field is cleared before running, so an action that registers a new one
                    // through postLoadPlaylist keeps it for the following load.
                    Runnable r=postLoadPlaylist;
                    postLoadPlaylist=null;
                    r.run();
                }
                if (!isLoad || !played) {
                    return;
                } else {
                    mAudioAdapter.setVisibleList(list.get(position));

                }

            }


        });


    }

    /**
     * Subscribes to player events and caches the online session; the button handlers and most
     * callbacks need this to have been called.
     */
    public void ConnectAudioService(MediaServiceBase audioService) {
        this.mAudioService = audioService;
        mAudioService.playerEventPool.subscribe(iBasePlayerEvents);
        this.onlineSession = mAudioService.getOnlineSession();
    }

    /**
     * Toggles reverse order on the visible list. The playing position (or -1) is passed in, and
     * the returned index is used as the playing track's new row. That index replaces row_index
     * and, when this list is playing, the session's index. Returns the new state.
     */
    public boolean revertVisiblePlaylist() {
        boolean isRevert = !mAudioAdapter.visibleList.isRevertSort;
        int pos = isPlaylistPlaying(mAudioAdapter.visibleList);
        int position = mAudioAdapter.visibleList.setRevertSound(isRevert, pos);
        if (pos > -1) {
            mAudioService.getPlaySession().fixRandomAudioIndex(position);
        }
        mAudioAdapter.row_index = position;
        mAudioAdapter.notifyDataSetChanged();
        if (isMainGUI) {
            // On the main screen the activity's second adapter may show the same list; it is
            // redrawn so both views agree on the order.
            if (mainActivity.mCurrentPlaylistAudioListAdapter.visibleList == mAudioAdapter.visibleList) {
                mainActivity.mCurrentPlaylistAudioListAdapter.notifyDataSetChanged();
                mainActivity.uiUpdateShuffleButton();
            }
        }
        uiUpdateShuffleButton();
        uiUpdateRevertButton();

        return isRevert;
    }

    /**
     * Toggles shuffle on the visible list the same way revertVisiblePlaylist toggles order. It
     * then broadcasts onChangePlaylistOrder with this adapter as the sender, so other screens can
     * redraw while this one skips its own event. Returns the new state.
     */
    public boolean randomVisiblePlaylist() {
        boolean isRand = !mAudioAdapter.visibleList.isRandom;
        int pos = isPlaylistPlaying(mAudioAdapter.visibleList);
        int position = mAudioAdapter.visibleList.setListSort(isRand, pos);

        if (pos > -1) {
            mAudioService.getPlaySession().fixRandomAudioIndex(position);
        }
        mAudioAdapter.row_index = position;
        mAudioAdapter.notifyDataSetChanged();
        if (isMainGUI) {


            VPlayListField currentVisible = mainActivity.mCurrentPlaylistAudioListAdapter.visibleList;
            VPlayListField openedVisible = mAudioAdapter.visibleList;

        }
        mainActivity.uiUpdateShuffleButton();

        mAudioService.playerEventPool.set("onChangePlaylistOrder", this.mAudioAdapter, this.mAudioAdapter.visibleList, mAudioAdapter.row_index);
        uiUpdateShuffleButton();
        uiUpdateRevertButton();
        return isRand;


    }

    /**
     * Each button has a visibility flag and a 1/0 state in the skin; both follow the visible
     * list's isRevertSort.
     */
    public void uiUpdateRevertButton() {
        if (mAudioAdapter.visibleList.isRevertSort) {
            AC.updateLinkParamsVisibility("isRevertSortEnabled", true);
            AC.updateLinkParamsState("revertSortOnOff", 1);
        } else {
            AC.updateLinkParamsVisibility("isRevertSortEnabled", false);
            AC.updateLinkParamsState("revertSortOnOff", 0);
        }
    }

    /**
     * Same pairing as the reverse button, driven by the visible list's isRandom.
     */
    public void uiUpdateShuffleButton() {
        if (mAudioAdapter.visibleList.isRandom) {
            AC.updateLinkParamsVisibility("isShuffleEnabled", true);
            AC.updateLinkParamsState("shuffleOnOff", 1);
        } else {
            AC.updateLinkParamsVisibility("isShuffleEnabled", false);
            AC.updateLinkParamsState("shuffleOnOff", 0);
        }
    }

    /**
     * Reference comparison: the event's playlist must be the same object the adapter shows, not
     * merely an equal one.
     */
    private boolean isPlaylistOpen(VPlayListField playlist) {
        if (playlist == mAudioAdapter.visibleList) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the session's play position when it is playing this exact list, otherwise -1;
     * callers use -1 to skip index correction.
     */
    private int isPlaylistPlaying(VPlayListField playlist) {
        if (mAudioService.getPlaySession().getPlaylist() == playlist) {
            return mAudioService.getPlaySession().getPosition();
        } else {
            return -1;
        }
    }

    /**
     * Builds the playlist menu from independent sections. Followable lists (follow hash without
     * edit hash) get a follow/unfollow toggle and an artist link. Editable lists on the main
     * screen get edit and delete. Local lists (db_id not 0) get cache edit and delete. Other
     * lists, except CACHE and PHONE and unless allExclude is set, get VIP-gated bulk download and
     * cache. A null field shows a toast; no items means no window.
     */
    public void optionWindowPlaylist(final VPlayListField field, final int position, boolean allExclude) {
        ArrayList<OptionWindowItem> items = new ArrayList<OptionWindowItem>();


        if (field == null) {
            toast("Какая-то ошибка #optionWindowPlaylist");
            return;
        }
        int windowType=field.acVisibility;
        if (field.follow_hash.isEmpty() == false && field.edit_hash.isEmpty()) {
            boolean exist = false;
            String button_title = "Добавить плейлист";
            // RECOMS always offers "add", even when it is already in the array; other lists
            // present in the array offer removal instead.
            if (mainActivity.Playlist.array.contains(field) && !field.code_name.equals("RECOMS")) {
                button_title = "Удалить плейлист";
                exist = true;
            }
            OptionWindowItem item = new OptionWindowItem(button_title);
            if (exist) {
                item.textColor = 0xffff453a;
            }
            item.events = () -> {
                // followPlaylist returns true when the list was added, false when it was removed,
                // and the toast reports which.
                boolean followed = mainActivity.Playlist.followPlaylist(field);
                if (followed) {
                    toast("Плейлист успешно добавлен");
                } else {
                    toast("Плейлист удалён");
                }

            };
            items.add(item);
            // A list whose artist_name is "single" has no author link. An empty artist_name opens
            // the owner by owner_id with the last flag true instead of by artist.
            if (field.artist_name.equals("single") == false) {
                item = new OptionWindowItem("Посмотреть другие плейлисты " + field.author_name);
                item.events = () -> {
                    if (!field.artist_name.isEmpty()) {
                        SlideFriendAudio window = new SlideFriendAudio(mainActivity, mainActivity, mainActivity.ROOT_content, field.artist_name, field.author_name, "avatar", false, null);
                        window.show();
                    } else {
                        SlideFriendAudio window = new SlideFriendAudio(mainActivity, mainActivity, mainActivity.ROOT_content, field.owner_id, "", "avatar", true, null);
                        window.show();
                    }
                };
                items.add(item);
            }

        }

        if (isMainGUI && (field.edit_hash.isEmpty() == false) && allExclude == false) {
            OptionWindowItem item = new OptionWindowItem("Редактировать плейлист");
            item.events = () -> {
                // Editing waits until the playlist is loaded. After saving, the shuffle order is
                // rebuilt and both model events fire so the sidebar and the track list redraw.
                execAfterLoadPlaylist(field, () -> {
                    if (isDestroyed) {
                        return;
                    }
                    WindowEditPlaylist plList = new WindowEditPlaylist(list, mainActivity, mainActivity.getSkin());
                    plList.showDialog(position, editedPlaylist -> {
                        list.editVKPlaylist(editedPlaylist);
                        field.regenerateRandom();
                        if (list.events != null) {
                            list.events.onItemPlayListChange();
                            list.events.onPlayListChange();
                        }
                    });
                });


            };
            items.add(item);


            item = new OptionWindowItem("Удалить плейлист");
            item.textColor = 0xffff453a;
            item.events = () -> {
                // Deletion runs only after the confirmation window's accept action.
                mainActivity.consumeWindow("Вы действительно хотите удалить плейлист " + field.title + "?\nОн пропадёт у всех пользователей, которые добавили его к себе.", "Да, удалить", () -> {

                    list.removePlaylistVK(position);

                });
            };
            items.add(item);
        }


        // A non-zero db_id marks a playlist stored in the local database.
        if (field.db_id != 0) {//Локальный плейлист
            OptionWindowItem item = new OptionWindowItem("Редактировать кэш плейлист");
            item.events = () -> {
                PlayListCreateDialog plList = new PlayListCreateDialog(list, mainActivity, mainActivity.getSkin(), mainActivity.db);
                plList.showDialog(field.title, position, () -> {
                    playListAdapter.notifyItemChanged(position);
                });
            };
            items.add(item);

            item = new OptionWindowItem("Удалить кэш плейлист");
            item.events = () -> {
                removePlaylistFromDB(position);
                playListAdapter.notifyDataSetChanged();
            };
            items.add(item);

        } else {
            // String.matches needs the whole name to match, so only names exactly CACHE or PHONE
            // are excluded.
            if (!field.code_name.matches("CACHE|PHONE")) {
                if (!allExclude) {
                    OptionWindowItem item = new OptionWindowItem("Скачать весь плейлист в mp3");
                    item.events = () -> {
                        if (mainActivity.AppConfig.vip) {
                            // The toast appears at once, before loading ends. Items are queued by
                            // unshuffled index via getFieldnotRandom, and the last argument false
                            // marks a bulk queue, unlike the single-track calls that pass true.
                            execAfterLoadPlaylist(field, () -> {
                                downloadCacheManager.startDownloadPlaylist();
                                for (int i = 0; i < field.list.size(); i++) {
                                    downloadCacheManager.pushToDownload(field, field.getFieldnotRandom(i), i, true, false);
                                }
                            });

                            toast("Загрузка началась, остановить можно в боковом меню");
                        } else {
                            mainActivity.dialogActivateVIP("Для скачивания всего плейлиста в mp3 вам нужно подключить VIP аккаунт");
                        }
                    };
                    items.add(item);

                    item = new OptionWindowItem("Кэшировать весь плейлист");
                    item.events = () -> {
                        if (mainActivity.AppConfig.vip) {
                            execAfterLoadPlaylist(field, () -> {
                                downloadCacheManager.startDownloadPlaylist();
                                for (int i = 0; i < field.list.size(); i++) {
                                    downloadCacheManager.pushToDownload(field, field.getFieldnotRandom(i), i, false, false);
                                }
                            });

                            toast("Загрузка началась, остановить можно в боковом меню");
                        } else {
                            mainActivity.dialogActivateVIP("Для кэширования всего плейлиста вам нужно подключить VIP аккаунт");
                        }
                    };
                    items.add(item);
                }


            }
        }

        if (items.size() == 0) {
            return;
        }
        optionWindow.setupItems(items, null);
        optionWindow.show();

    }

    /**
     * One artist opens directly. Several build a menu of artists. With none, the option list stays
     * empty and no window opens.
     */
    public void optionWindowSelectArtist(PlayListField audio) {
        if (audio.artists.size() == 1) {
            SlideFriendAudio window = new SlideFriendAudio(mainActivity, mainActivity, mainActivity.ROOT_content, audio.artists.get(0).id, audio.artists.get(0).name, "avatar", false, null);
            window.show();
        } else {
            ArrayList<OptionWindowItem> option = new ArrayList<>();
            for (int i = 0; i < audio.artists.size(); i++) {
                OptionWindowItem item = new OptionWindowItem(audio.artists.get(i).name);

                // Copied into locals per iteration so each menu action opens its own artist.
                String artistId = audio.artists.get(i).id;
                String artistName = audio.artists.get(i).name;

                item.events = () -> {
                    SlideFriendAudio window = new SlideFriendAudio(mainActivity, mainActivity, mainActivity.ROOT_content, artistId, artistName, "avatar", false, null);
                    window.show();
                };

                option.add(item);
            }
            if (option.size() > 0) {
                optionWindow.setupItems(option, null);
                optionWindow.show();
            }
        }

    }

    /**
     * Builds the track menu. PHONE tracks get no menu. Off the main screen bit 4 is forced on, so
     * "add to main playlist" always appears there; for example, acVisibility 1 becomes 5. The mp3
     * download and play-next items are always added; the cache item toggles with the track's
     * state.
     */
    public void optionWindowAudio(VPlayListField gList, PlayListField audio, int gPosition, int audioIndex) {
        if (gList.code_name.equals("PHONE")){
            return;
        }

        ArrayList<OptionWindowItem> items = new ArrayList<OptionWindowItem>();
        int windowType=gList.acVisibility;

        if (!isMainGUI){
            windowType=windowType|4;
        }

        if (audio.chache) {
            OptionWindowItem item = new OptionWindowItem("Добавить в оффлайн плейлист");
            item.events = () -> {
                pushAudioToPlaylist(audio);

            };
            items.add(item);
        }


        if ((windowType & 4) != 0) {
            OptionWindowItem item = new OptionWindowItem("Добавить в главный плейлист");
            item.events = () -> {

                AddToMainPlaylist(gList,audio,gPosition,audioIndex);

            };
            items.add(item);
        }


            OptionWindowItem item = new OptionWindowItem("Скачать аудио в mp3");
            item.events = () -> {
                if (mainActivity.AppConfig.vip) {
                    downloadCacheManager.pushToDownload(gList, audio, audioIndex, true, true);
                } else {
                    mainActivity.dialogActivateVIP("Для аудио в mp3 вам нужно подключить VIP аккаунт");
                }
            };
            items.add(item);

        // Mirrors the row cache button: cached tracks offer removal, others offer caching with the
        // mp3 flag false.
        if (audio.chache == false) {
            item = new OptionWindowItem("Кэшировать аудио");
            item.events = () -> {
                downloadCacheManager.pushToDownload(gList, audio, audioIndex, false, true);
            };
            items.add(item);
        } else {
            item = new OptionWindowItem("Удалить из кэша");
            item.events = () -> {
                downloadCacheManager.removeFromCache(gList, audio, audioIndex);
            };
            items.add(item);
        }

        if (audio.artists.size() > 0) {
            item = new OptionWindowItem("Открыть карточку артиста");
            item.events = () -> {
                optionWindowSelectArtist(audio);
            };
            items.add(item);
        }



        // Removing from the server's main list is offered only for MAIN on the main screen, behind
        // a confirmation window.
        if (gList.code_name.equals("MAIN") && isMainGUI) {
            item = new OptionWindowItem("Удалить из плейлиста ВК");
            item.textColor = 0xffff453a;
            item.events = () -> {
                mainActivity.consumeWindow("Вы действительно хотите удалить \n" + audio.artist + " -" + audio.title + "?", "Да, удалить", () -> {
                    removeFromPlaylist(gList,audio,gPosition,audioIndex);
                });

            };
            items.add(item);
        }
        item = new OptionWindowItem("Играть следующей");
        item.events = () -> {
            pushAudioToNextPlay(audio);
        };
        items.add(item);
        optionWindow.setupItems(items, null);
        optionWindow.show();

    }


    /**
     * Runs the action at once when the playlist is already loaded. Otherwise it loads the playlist
     * first and runs the action only if the load reports both success and played. A failed load
     * drops the action silently. A destroyed screen skips it in both paths.
     */
    public void execAfterLoadPlaylist(VPlayListField field, Runnable run) {
        if (field.isLoaded == false) {
            mAudioService.getOnlineSession().loadPlaylist(field, new OnlineSession.IPlaylistLoader() {
                @Override
                public void onLoadStart() {


                }

                @Override
                public void onLoaEnd(boolean isLoad, boolean played) {
                    if(isDestroyed){
                        return;
                    }
                    if (!isLoad || !played) {
                        return;
                    } else {
                        run.run();
                    }

                }


            });
        } else {
            if(isDestroyed){
                return;
            }
            run.run();
        }

    }

    /**
     * Removes the track from the in-memory MAIN list and rebuilds its shuffle order first, then
     * sends the removal request on a background thread. The response is not checked, so a network
     * failure leaves the local removal in place with only a printed stack trace. Does nothing when
     * MAIN is not loaded.
     */
    public void removeFromPlaylist(VPlayListField gList, PlayListField audio, int gPosition, int audioIndex){
        if (list.item("MAIN") == null) {
            return;
        }

        String params = audio.getRemoveParams();


        list.item("MAIN").list.array.remove(audio);
        list.item("MAIN").regenerateRandom();
        if (list.events != null) {
            list.events.onItemPlayListChange();
        }
        new Thread(() -> {
            try {
                httpSync http = new httpSync();


                String mAbs = app.player.Hosts.url("https://vk.com/al_audio.php");

                http.get(mAbs, "POST", params, "", onlineSession.getAuthHeaders().headersString(), "windows-1251");


            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();


    }

    /**
     * An empty add-parameter string means the track cannot be added. A track whose hash already
     * matches MAIN is rejected. Otherwise it is inserted at the front, the shuffle order is
     * rebuilt, and the request is sent on a background thread; the success toast does not wait for
     * the response.
     */
    public void AddToMainPlaylist(VPlayListField gList, PlayListField audio, int gPosition, int audioIndex){

        String params = audio.getAddParams();

        if (params.isEmpty()) {
            toast("Трек  не может быть добавлен в главный плейлист");
        } else {
            VPlayListField mainPlaylist=mainActivity.Playlist.item("MAIN");
            if (mainPlaylist.isMatchHash(audio)){
                toast("Трек уже есть в главном плейлисте");
                return;
            }
            mainPlaylist.pushStart(audio);
            mainPlaylist.regenerateRandom();
            new Thread(() -> {
                try {
                    httpSync http = new httpSync();


                    String mAbs = app.player.Hosts.url("https://vk.com/al_audio.php");

                    http.get(mAbs, "POST", params, "", onlineSession.getAuthHeaders().headersString(), "windows-1251");


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
            toast("Трек добавлен в главный плейлист");
        }
    }

    /**
     * Offers every local playlist (db_id greater than 0) plus a final "new playlist" entry marked
     * by id 9999. Choosing an existing list inserts the database row, and the returned insert id
     * becomes both id and sort of the new first entry, so later swaps write the right rows.
     */
    private void pushAudioToPlaylist(PlayListField field) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("Отправить трек в ");
        List<String> vk_titles = new ArrayList<String>();
        List<Integer> vk_id = new ArrayList<Integer>();
        for (int i = 0; i < list.array.size(); i++) {

            if (list.array.get(i).db_id > 0) {
                vk_titles.add(list.array.get(i).title);
                vk_id.add(list.array.get(i).db_id);
            }
        }

        vk_titles.add("Новый плейлист");
        vk_id.add(9999);

        CharSequence[] types = new CharSequence[vk_titles.size()];
        vk_titles.toArray(types);


        builder.setItems(types, (dialog, which) -> {

            int dbid = vk_id.get(which);

            // The 9999 marker only tells the appended "new playlist" entry apart from the real ids
            // collected above.
            if (dbid != 9999) {

                int dbidInsert = mainActivity.db.pushAudioToPlaylist(field.id, dbid);
                list.dbid(dbid).pushStart(field);
                list.dbid(dbid).getField(0).id = dbidInsert;
                list.dbid(dbid).getField(0).sort = dbidInsert;

            } else {

                dialogNewPlaylistAndPushAudio(field);
            }
        });
        builder.create().show();
    }

    /**
     * An empty name closes the dialog with no effect. Otherwise a database playlist is created and
     * registered under "dbx_" plus its id, the prefix onCacheRemoved checks for a full redraw. The
     * track is then stored and placed at the front.
     */
    private void dialogNewPlaylistAndPushAudio(PlayListField audio) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("Создать новый плейлист");
        final EditText input = new EditText(mainActivity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        builder.setPositiveButton("Создать", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String PlayName = input.getText().toString();
                if (PlayName.length() > 0) {
                    int dbid = mainActivity.db.createPLaylist(PlayName);
                    list.push("dbx_" + dbid, PlayName, dbid);
                    list.item("dbx_" + dbid).acVisibility = 42;
                    mainActivity.db.pushAudioToPlaylist(audio.id, dbid);
                    list.dbid(dbid).pushStart(audio);


                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }


    private void toast(String text) {
        Toast.makeText(mainActivity, text, Toast.LENGTH_LONG).show();
    }

    /**
     * The db_id is read before destroyItem, since the position no longer refers to that playlist
     * afterwards.
     */
    public void removePlaylistFromDB(int position) {
        int id = list.get(position).db_id;
        list.destroyItem(position);
        mainActivity.db.deletePlaylist(id);
    }

    public void scrollTrackListToCurrentAudio() {
    }

    /**
     * Scrolls to the playing track only when the visible list is the one playing, and not on the
     * main screen while PlayerWindow is set. The app bar is collapsed first. Any non-zero position
     * is shifted by one before scrolling; for example, 4 scrolls to 5 and 0 stays 0.
     */
    void scrollToPosition() {
        if(isMainGUI && mainActivity.PlayerWindow){
            return;
        }
        if (mAudioAdapter.visibleList == mAudioService.getPlaySession().getPlaylist()) {


            if (appBarLayout != null) {
                appBarLayout.setExpanded(false);
            }

            int pos = mAudioService.getPlaySession().getPosition();


            if (pos != 0) {
                pos++;
            }

            mAudioAdapter.RW.scrollToPosition(pos);

        }
    }

    /**
     * Read by the asynchronous callbacks above so they stop touching views once destroy has run.
     */
    boolean isDestroyed=false;
    /**
     * Must follow setDownloadCacheManager and ConnectAudioService, because it unsubscribes from
     * both. References are nulled after the flag is set, so late callbacks return on the flag
     * instead of reaching the cleared fields.
     */
    public void destroy(){
        isDestroyed=true;
        list=null;
        downloadCacheManager.dcEvents.unsubscribe(audioDownloadCacheEvents);
        mAudioService.playerEventPool.unsubscribe(iBasePlayerEvents);
        playListAdapter=null;
        mAudioAdapter=null;
        mAudioService=null;
        onlineSession=null;
        mainActivity=null;
        AC=null;
    }


}
