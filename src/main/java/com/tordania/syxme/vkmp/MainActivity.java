/*
 * Runs the main screen of an audio player. onCreate builds the screen from the skin's "main.xml"
 * tree, wires numbered helper listeners and receivers that act back on this activity's public
 * fields, and starts and binds a playback service whose choice depends on a stored audio method.
 * Storage setup follows a set order: onCreate creates playlistController, then runs the storage
 * check, which leads to initStorage; that opens the database and downloader and finally calls
 * reloadCacheList to rebuild the Player's playlists. Later, onActivityResult, onResume and
 * onBackPressed react to result codes, the system night mode and the stack of open slide windows.
 */
package com.tordania.syxme.vkmp;

import app.actions.NoOpAction;
import app.adapters.ItemTouchCallback;
import app.adapters.PlaylistElementAdapter;
import app.api.SearchCallback;
import app.api.SearchTask;
import app.audio2.PlaybackController;
import app.audio2.PlaybackService;
import app.audio2.VkStreamController;
import app.auth.step.VkAuthClient;
import app.download.AudioDownloader;
import app.download.LoadingDialog;
import app.download.PlaylistCardPopup;
import app.download.PlaylistController;
import app.download.ThumbnailLoader;
import app.download.TrackEntry;
import app.events.DownloadHost;
import app.events.EventBus;
import app.media.LocalMusicLoader;
import app.player.MenuItem2;
import app.player.OptionWindowController;
import app.player.Player;
import app.player.Playlist;
import app.player.SlideWindow;
import app.player.ToolbarHost;
import app.player.Track;
import app.player.TrackList;
import app.playlist.PlaylistAudioAdapter;
import app.playlist.PlaylistAudioSmallAdapter;
import app.prefs.AppStorage;
import app.recycler.ImageLoader;
import app.recycler.ScrollListener;
import app.skin.SkinLayout;
import app.skin.SkinManager;
import app.skin.SkinSource;
import app.storage.PlaylistDatabase;
import app.thumb.ThumbLoader;
import app.ui.ActionClickListener;
import app.ui.ActivityActionReceiver;
import app.ui.AppBarOffsetListener;
import app.ui.DialogClickListener;
import app.ui.EditorActionHandler;
import app.ui.MainActivityCallback;
import app.ui.MainActivityListener;
import app.ui.MainActivityRunnable;
import app.ui.MainActivityTask;
import app.ui.MainServiceConnection;
import app.ui.PermissionDialogListener;
import app.ui.PlaylistPopup;
import app.ui.SearchTextWatcher;
import app.ui.SeekListener;
import app.ui.StartupListener;
import app.ui.StartupState;
import app.ui.StatusBarStyler;
import app.ui.BackgroundTask;
import app.task.TaskRunnable;
import app.view.ViewInflater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.tordania.syxme.vkmp.services.ExoAudioService;
import com.tordania.syxme.vkmp.services.MediaPlayerAudioService;
import com.tordania.syxme.vkmp.skinner.controls.SwipeViewVertical;
import com.tordania.syxme.vkmp.skinner.controls.designGroup;
import com.tordania.syxme.vkmp.skinner.utils.TileDrawable;
import com.tordania.syxme.vkmp.space.appConfig;

import org.w3c.dom.Node;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;

/**
 * Serves as SkinSource, ToolbarHost and DownloadHost for the helpers it creates, handing them the
 * skin manager, the session token and page-load events. Most state is kept in public fields so the
 * numbered listener, receiver and task objects, which are given this activity, can read and change
 * it.
 */
public class MainActivity extends Activity implements SkinSource, ToolbarHost, DownloadHost {

    public static final int ZERO = 0;

    /**
     * Created in onCreate and handed to each SearchTask started by searchTracks.
     */
    public VkAuthClient authClient = null;
    public long timestamp = 0L;

    public TextView artistTitleView;
    public TextView openPlaylistView;
    public TextView userIdView;
    public TextView accountTypeView;
    public View smallPlayerLayer;

    public NavigationView navigationView;

    public ThumbLoader thumbLoader;
    public ImageLoader imageLoader;
    public ThumbnailLoader thumbnailLoader;
    public MenuItem stopLoadMenuItem;

    /**
     * Filled by buildSessionToken from storage's stored long value.
     */
    public String storedId = "";
    /**
     * Filled by buildSessionToken from the secure "android_id" setting, with "-" used when that
     * setting is null.
     */
    public String androidId = "";
    /**
     * Base64 token built by buildSessionToken and also copied into App.sessionToken;
     * getSessionToken returns it.
     */
    public String sessionToken = "";

    public Player player;
    public TrackList cachedTracks;
    /**
     * Loaded in onCreate from "isUsingOnlyAppCacheDirectory". When true, checkStoragePermission
     * goes straight to initStorage, and onCreate skips the all-files-access dialog.
     */
    public boolean useAppCacheOnly = false;
    /**
     * Saved and restored through the instance state bundle. onDestroy unbinds the service only
     * while this is true, then clears it.
     */
    public boolean serviceBound = false;
    /**
     * Starts true, but onCreate calls hideBigPlayer, which clears it. onBackPressed checks it to
     * decide whether back closes the big player.
     */
    public boolean bigPlayerShown = true;

    public Boolean stateFlag = false;
    public Boolean modeFlag = false;
    /**
     * When true, a back press with nothing left to close sends the task to the background. When
     * false, the app bar is expanded and the track list is scrolled to its top instead.
     */
    public Boolean backMovesToBackground = true;
    /**
     * Tracks whether the skin's "isShowSearchField" group is shown, so onBackPressed can hide it
     * before doing anything else.
     */
    public Boolean searchFieldShown = false;
    public Boolean extraFlag = false;

    public final String logTag = "VKMP77";
    public appConfig config;

    /**
     * Playlist that is playing now. Its shuffle flag sets the shuffle icon, and its track count
     * and tag decide what updateBigPlayerInfo shows.
     */
    public Playlist playingPlaylist = new Playlist("MAIN", "Неизвестный", "");
    public Boolean loadingRadio = false;

    /**
     * onBackPressed reads its listeners list as a stack of SlideWindow objects: the last entry is
     * closed first, and the first entry is reset when the big player is open.
     */
    public final EventBus eventBus = new EventBus(1);

    public final LocalMusicLoader localMusicLoader = new LocalMusicLoader(this);

    public ItemTouchHelper itemTouchHelper;

    public int stateCode = 0;
    public int lastIndex = -1;
    public String pendingTag = null;

    /**
     * Shared with StartupState, and the target of the DownloadHost page events forwarded by
     * onPageLoaded and onLoadComplete.
     */
    public final MainActivityListener mainListener = new MainActivityListener(this, 10);

    /**
     * Starts as a fixed initial track. findByCurrentArtist and updateBigPlayerInfo read whatever
     * track is held here.
     */
    public Track currentTrack = new Track("VKMP", "Player", "initial", "", false);

    public final MainActivityListener secondListener = new MainActivityListener(this, 2);

    /**
     * Read from the "audio_eq" default preference in onCreate, then set to "bands5" whatever the
     * stored value was.
     */
    public String eqSetting = "bands5";
    /**
     * Read from the "audio_method" default preference in onCreate. It picks which audio service
     * class is started; "bass" is turned into "exoplayer" first.
     */
    public String audioMethod = "exoplayer";

    /**
     * ensureMainPlaylist stores a MainActivityRunnable here, instead of acting, when no playback
     * service is connected.
     */
    public MainActivityRunnable pendingRunnable = null;
    /**
     * Used by onCreate to bind to the audio service and by onDestroy to unbind from it.
     */
    public final MainServiceConnection serviceConnection = new MainServiceConnection(this);
    public int pendingCount = 0;
    public Boolean pendingFlag = false;

    /**
     * The four receivers are registered through LocalBroadcastManager in onCreate, one per local
     * action (progress, exit, data, error), and unregistered in onDestroy.
     */
    public final ActivityActionReceiver progressReceiver = new ActivityActionReceiver(this, 0);
    public final ActivityActionReceiver exitReceiver = new ActivityActionReceiver(this, 1);
    public final ActivityActionReceiver dataReceiver = new ActivityActionReceiver(this, 2);
    public final ActivityActionReceiver errorReceiver = new ActivityActionReceiver(this, 3);

    /**
     * Each listener carries its own number, and onCreate binds each one to one named skin button
     * through skinLayout.setClickListener.
     */
    public final ActionClickListener showBigPlayerClick = new ActionClickListener(this, 0);
    public final ActionClickListener hideBigPlayerClick = new ActionClickListener(this, 1);
    public final ActionClickListener showSearchClick = new ActionClickListener(this, 2);
    public final ActionClickListener repeatClick = new ActionClickListener(this, 3);
    public final ActionClickListener shuffleClick = new ActionClickListener(this, 4);
    public final ActionClickListener addToCacheClick = new ActionClickListener(this, 5);
    public boolean handledFlag = false;
    public final ActionClickListener addToMainClick = new ActionClickListener(this, 7);
    public final ActionClickListener openEqClick = new ActionClickListener(this, 8);
    public final ActionClickListener lightToggleClick = new ActionClickListener(this, 9);
    public final ActionClickListener findByArtistClick = new ActionClickListener(this, 10);
    public final ActionClickListener showLeftMenuClick = new ActionClickListener(this, 11);
    public final ActionClickListener showAllPlaylistsClick = new ActionClickListener(this, 12);
    public final ActionClickListener downloadPlaylistClick = new ActionClickListener(this, 13);
    public final ActionClickListener showCurrentPlaylistClick = new ActionClickListener(this, 14);

    /**
     * Skin views looked up by name in onCreate once main.xml has been inflated: the playlists
     * list, the open playlist's tracks and the small current-queue list.
     */
    public RecyclerView playlistsView;
    public RecyclerView trackPlaylistView;
    public RecyclerView currentPlaylistView;
    /**
     * Shown or hidden by setLoadingHidden. onCreate makes it visible, and searchTracks and
     * reloadCacheList show it again.
     */
    public LinearLayout loadingPanel;
    public AppStorage secondaryStorage;
    public AppBarLayout appBarLayout;
    public DrawerLayout drawerLayout;
    public PlaylistPopup playlistPopup;
    public FrameLayout contentFrame;
    public StartupState startupState;
    public SkinLayout skinLayout;
    /**
     * Stays null until initStorage creates it on the chosen storage path. reloadCacheList queries
     * it directly.
     */
    public PlaylistDatabase db;
    /**
     * Cover drawables are taken from the skin again whenever a colour scheme changes, so the
     * adapters can show the new covers.
     */
    public Drawable bigAlbumCover;
    public Drawable smallAlbumCover;
    public OptionWindowController optionWindow;
    /**
     * Created in initStorage with the database attached. onDestroy stops its thread and empties
     * its queue.
     */
    public AudioDownloader audiosDownloader;
    public PlaylistController playlistController;
    public LoadingDialog loadingDialog;
    /**
     * Created first in onCreate, even before super.onCreate, because most of the set-up after it
     * reads stored flags through it.
     */
    public AppStorage storage;
    /**
     * Connected audio service. It stays null until binding completes, so each use in this class
     * checks it first.
     */
    public PlaybackService playbackService;
    public PlaylistAudioAdapter trackAdapter;
    public PlaylistAudioSmallAdapter currentAdapter;
    public PlaylistElementAdapter playlistAdapter;

    public SkinManager skinManager;

    public boolean currentPlaylistOpen = false;
    public boolean scrollLocked = false;
    public boolean suspended = false;
    public boolean checkingConnection = false;
    public Boolean seeking = false;
    public boolean offlineMode = false;
    public boolean startupPending = false;
    public boolean playlistsLoaded = false;
    public long userId = 0L;
    public int bottomBarHeight = 0;
    public TileDrawable tileDrawable;
    public app.download.StreamSettingsDialog streamDialog;

    /**
     * Computes darkness as one minus the weighted brightness 0.299 R + 0.587 G + 0.114 B over 255,
     * and counts a colour as light when darkness is below 0.5. For example, white gives 0 (light),
     * pure red gives 1 − 76.2/255 ≈ 0.70 (not light), and grey 128,128,128 gives ≈ 0.498 (light).
     */
    public static boolean isLightColor(int color) {
        double darkness;
        darkness=1-(0.299* Color.red(color) + 0.587*Color.green(color) + 0.114*Color.blue(color))/255;
        return darkness < 0.5;
    }

    /**
     * Runs openTrackArtists on the current track, which either searches by the artist name or
     * shows the related-artists list, and then closes the big player.
     */
    public void findByCurrentArtist(View view) {
        openTrackArtists(this.currentTrack);
        hideBigPlayer();
    }

    /**
     * Writes to standard output with a "log:" prefix, not to Logcat.
     */
    public static void log(String msg) {
        System.out.println("log:" + msg);
    }

    /**
     * Acts only when the service's controller is playing its own main queue. If the stream
     * controller's playlist is null or is not the Player's first playlist, the stream controller
     * is reset. If that first playlist is not the current queue, it becomes the current queue and
     * the host is told of the change. Without a connected service, a runnable is stored in
     * pendingRunnable and nothing else happens.
     */
    public final void ensureMainPlaylist() {
        PlaybackService service = this.playbackService;
        if (service == null) {
            this.pendingRunnable = new MainActivityRunnable(this,1);
            return;
        }
        PlaybackController controller = service.playerController;
        if (controller.currentQueue != controller.mainQueue) {
            return;
        }
        Playlist playlist = player.getPlaylist(0);
        VkStreamController streamController = controller.streamController;
        Playlist streamPlaylist = streamController.playlist;

        if (streamPlaylist == null || streamPlaylist != playlist) {
            streamController.reset();
        }
        if (playlist != controller.currentQueue) {
            controller.currentQueue = playlist;
            controller.host.notifyPlaylistChanged(playlist);
        }

    }

    /**
     * Returns true at once when all-files access has been granted. Otherwise it shows a dialog
     * that cannot be dismissed, offering the app's internal cache or the external ".vkmp" folder,
     * and returns false; what follows depends on the PermissionDialogListener attached to each
     * button. Environment.isExternalStorageManager needs API 30, and the callers shown here reach
     * this method only on API 30 or later.
     */
    public final boolean requestStorageAccess() {
        if (Environment.isExternalStorageManager()) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Android 11")
                .setCancelable(false)
                .setMessage("Друзья, Android 11 больше не предоставляет доступ к хранилищу\n" +
                        "В нашем приложении как раз (кэш, картинки,база данных) находится в хранилище\n" +
                        "Есть 2 варианта:\n" +
                        "\n" +
                        "1) Исползовать врутренний кэш - Не стабилен, удаляется после удаления приложения.\n" +
                        "\n" +
                        "2) Исползовать внешнее хранилище - Папка это .vkmp (всегда так было)\n" +
                        "\n" +
                        "Инструкция:\n" +
                        "1. Открыть настройки приложения\n" +
                        "2. Разрешения.\n" +
                        "3. Файлы и медиаконтент\n" +
                        "4. Разрешить управлять всеми файлами.")
                .setCancelable(false)
                .setNegativeButton("2) Исползовать внешнее хранилище(Рекомендуется)",  new PermissionDialogListener(this,0));

                builder.setPositiveButton("1) Исползовать врутренний кэш"  ,new PermissionDialogListener(this,1));

                AlertDialog dialog = builder.create();
        dialog.show();
        return false;
    }

    /**
     * Fills the option window with two entries. The first shows the given title at 100 dp height
     * and does nothing when tapped; the second, in red, runs the given action. The action runs
     * only if that second entry is chosen.
     */
    public final void confirmDelete(String title, Runnable action) {
        ArrayList<MenuItem2> items = new ArrayList<>();

        MenuItem2 cancel = new MenuItem2(title);
        cancel.heightDp = 100;
        cancel.action = new NoOpAction();

        MenuItem2 confirm = new MenuItem2("Да, удалить");
        confirm.textColor = 0xFFFF453A;
        confirm.action = () -> action.run();
        items.add(cancel);
        items.add(confirm);

        optionWindow.populate(items);
        optionWindow.show();
    }

    /**
     * The Boolean is unboxed, so passing null throws a NullPointerException. true hides the panel
     * with GONE, so it takes no layout space, and false shows it.
     */
    public final void setLoadingHidden(Boolean hidden) {
        if (hidden) {
            loadingPanel.setVisibility(View.GONE);
            return;
        }
        loadingPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a dialog that cannot be cancelled, showing the given message. The two buttons use
     * DialogClickListener instances numbered 1 (activate) and 0 (cancel).
     */
    public final void showVipActivation(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Активация VIP").setMessage(message)
                .setCancelable(false).setPositiveButton("Подключить VIP",  new DialogClickListener(this,1)).setNegativeButton("Отмена", new DialogClickListener(this,0));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Clears the skin's "isShowBigPlayer" group and the field, then refreshes the labels. onCreate
     * calls this before it registers the StatusBarStyler listener for that key.
     */
    public final void hideBigPlayer() {
        this.skinLayout.setVisibility("isShowBigPlayer", Boolean.FALSE);
        this.bigPlayerShown = false;
        updateBigPlayerInfo();
    }

    /**
     * Opens adActivity with the address as an extra, then stores the current time under both
     * "ad_show_time" and "ad_showtime" in the STORAGEX preferences. It also records "custom_ad" as
     * the last ad shown. storage.prefs is replaced with the preferences object fetched here. Any
     * exception is printed and swallowed, so a failed start leaves the times unwritten.
     */
    public final void openAd(String url) {
        try {
            Intent intent = new Intent(this, adActivity.class);
            intent.putExtra("website_address", url);
            startActivity(intent);
            long showTime = System.currentTimeMillis();
            SharedPreferences prefs = ((Context) this.storage.context).getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0);
            this.storage.prefs = prefs;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("ad_show_time", showTime);
            editor.apply();
            long showTime2 = System.currentTimeMillis();
            SharedPreferences prefs2 = ((Context) this.storage.context).getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0);
            this.storage.prefs = prefs2;
            SharedPreferences.Editor editor2 = prefs2.edit();
            editor2.putLong("ad_showtime", showTime2);
            editor2.apply();
            this.storage.putString("ad_show_last", "custom_ad");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decision path: cache-only mode or an API level below 30 goes straight to initStorage. On API
     * 30 and above, storage is set up only when all-files access has been granted; otherwise the
     * access dialog is shown and initStorage is left to the dialog's handlers.
     */
    public final void checkStoragePermission() {
        if (useAppCacheOnly) {
            initStorage();
            return;
        }
        storage.getBoolean("isUsingOnlyAppCacheDirectory", Boolean.FALSE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                initStorage();
                return;
            } else if (useAppCacheOnly) {
                initStorage();
                return;
            } else {
                requestStorageAccess();
                return;
            }
        }
        initStorage();
    }

    /**
     * Picks the storage root and builds everything that needs it. It needs playlistController and
     * the skin's album image views to exist already, which onCreate ensures by calling it only
     * after creating them.
     */
    public final void initStorage() {
        File file;
        // On API 30 and above, the ".vkmp" folder at the external storage root is used when
        // all-files access is granted; otherwise the "audios" path in the app's database folder is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                file = new File(externalStorageDirectory, ".vkmp");
            } else {
                file = getDatabasePath("audios");
            }
        } else {
            File externalStorageDirectory2 = Environment.getExternalStorageDirectory();
            file = new File(externalStorageDirectory2, ".vkmp");
            // Below API 30, a denied WRITE_EXTERNAL_STORAGE permission (anything other than 0,
            // PERMISSION_GRANTED) makes it fall back to the database folder path, which is then
            // created as a directory if it is missing.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                file = getDatabasePath("audios");
            }
            if (!file.exists()) {
                file.mkdir();
            }
        }
        String absolutePath = file.getAbsolutePath();
        // The database is opened on whichever path was chosen, so cached tracks and playlists live
        // wherever storage ended up.
        this.db = new PlaylistDatabase(this, absolutePath);
        AudioDownloader audioDownloader = new AudioDownloader(this, this.player);
        this.audiosDownloader = audioDownloader;
        audioDownloader.dbHelper = this.db;
        PlaylistController controller = this.playlistController;
        // The downloader becomes the playlist controller's holder, and the controller's player
        // listener is added to the downloader's events, so download progress reaches the
        // controller.
        controller.holder = audioDownloader;
        audioDownloader.events.listeners.add(controller.playerListener);
        Context applicationContext = getApplicationContext();
        LayoutInflater layoutInflater = (LayoutInflater) applicationContext.getSystemService("layout_inflater");
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0);
        try {
            Long.parseLong(sharedPreferences.getString("c", "0"), 10);
        } catch (Exception e) {
            Long.parseLong("0", 10);
        }
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences((Context) this.storage.context);
        // The thumbnail size limit comes from the "big_thumbs_max_size" string preference. A
        // missing value gives 60, and a non-numeric value such as "abc" also keeps 60.
        int maxSize = 60;
        try {
            maxSize = Integer.valueOf(defaultPreferences.getString("big_thumbs_max_size", String.valueOf(60)));
        } catch (NumberFormatException e) {
            // keep the default size
        }
        this.thumbLoader = new ThumbLoader(getApplicationContext(), maxSize);
        // Hands the skin's small, big and blurred album image views to the thumbnail loader. A
        // view missing from the skin reaches it as whatever getFirstView returns for that name.
        this.thumbnailLoader = new ThumbnailLoader(this, (ImageView) this.skinLayout.getFirstView("smallAlbumImage"), (ImageView) this.skinLayout.getFirstView("bigAlbumImage"), (ImageView) this.skinLayout.getFirstView("blurAlbumImage"), this.thumbLoader, this.imageLoader, this);

        // Runs last because it reads the database opened above.
        reloadCacheList();
    }

    /**
     * Turns the card fields into a detached Playlist: the playlist id goes into startPos, the
     * owner id into endPos and the owner name into sortKey. The description is set only when the
     * subtitle is not null. The playlist starts at position 30, hidden and unshuffled, and is then
     * shown in a PlaylistCardPopup over the content frame.
     */
    public final void openPlaylistCard(String title, String subtitle, String ownerName, String playlistId, String ownerId, String coverUrl, String accessHash) {
        Playlist playlist = new Playlist("MAIN", title);
        playlist.startPos = playlistId;
        playlist.title = title;
        playlist.sortKey = ownerName;
        if (subtitle != null) {
            playlist.description = subtitle;
        }
        playlist.accessHash = accessHash;
        playlist.imageUrl = coverUrl;
        playlistId.contains("recoms");
        playlist.endPos = ownerId;
        playlist.position = 30;
        playlist.visible = false;
        playlist.shuffling = false;
        new PlaylistCardPopup(this,this,this.contentFrame,"id",title,coverUrl,false,playlist).show();
    }

    /**
     * Acts only when the skin has a "tileTrackScroll" view that is a designGroup. The task is
     * posted to the view so it runs after the current layout pass instead of right away.
     */
    public final void postTileScroll() {
        View view = this.skinLayout.getFirstView("tileTrackScroll");
        if (view != null && (view instanceof designGroup)) {
            view.post(new BackgroundTask(1,this,view));
        }
    }

    /**
     * Dispatches on request code. 415 runs the storage check again. For 1, RESULT_OK (−1) restarts
     * startup and reloads playlists, while RESULT_CANCELED (0) closes the activity. Codes 3, 4 and
     * 7 with RESULT_OK read extras from data, which must not be null.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult:" + requestCode + " " + resultCode);
        if (requestCode == 415) {
            checkStoragePermission();
            return;
        }
        if (requestCode == 1) {
            if (resultCode == -1) {
                startupState.start();
                reloadCacheList();
            } else if (resultCode == 0) {
                finish();
            }
        } else if (requestCode == 3) {
            if (resultCode == -1) {
                String id = data.getStringExtra("id");
                if (id != null) {
                    String photoUri = data.getStringExtra("ava");
                    System.out.println(photoUri);
                    // The returned id serves as both popup id and title, with the returned avatar
                    // address.
                    new PlaylistCardPopup(this,this,this.contentFrame,id,id,photoUri,true,null).show();
                }
            }
        } else if (requestCode == 4) {
            if (resultCode == -1) {
                String userId = data.getStringExtra("id");
                if (userId != null) {
                    String photoUri = data.getStringExtra("ava");
                    System.out.println(photoUri);
                    // Code 4 prefixes the returned id with "-" before opening the card; for
                    // example "123" becomes "-123".
                    new PlaylistCardPopup(this,this,this.contentFrame,"-".concat(userId),"","avatar",true,null).show();
                }
            }
        } else if (requestCode == 9) {
            // Restarting reuses the intent fetched before finish, so the new instance starts with
            // the same intent.
            if (resultCode == 4) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        } else if (requestCode == 5) {
            if (resultCode == 37) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            } else if (resultCode == 49) {
                // Result 49 applies the newly selected scheme in place instead of restarting. It
                // reloads the saved scheme name and covers, refreshes the adapters, remeasures the
                // skin and recolours the window, search text and system bars.
                SkinManager skin = this.skinManager;
                skin.currentSchemeName = skin.preferences.getString("current_select_scheme", null);
                skin.selectSavedSchemes();
                skin.selectScheme(skin.currentSchemeName);
                this.bigAlbumCover = skinManager.getDrawable("big_album_cover");
                this.smallAlbumCover = skinManager.getDrawable("main_small_album_cover");
                playlistAdapter.reloadCover();
                trackAdapter.refreshCovers();
                currentAdapter.refreshCovers();
                this.skinLayout.remeasureAll();
                applyOptionWindowColors();
                getWindow().getDecorView().setBackgroundColor(skinManager.getColor("main_background"));
                postTileScroll();
                ((EditText) this.skinLayout.getFirstView("searchText")).setTextColor(this.skinManager.getColor("text_title"));
                applyNavigationBarStyle();
            } else if (resultCode == 50) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            } else if (resultCode == 51) {
                Intent intent = getIntent();
                // Result 51 stops the playback service before restarting. playbackService must be
                // connected here, or the call throws.
                playbackService.stopSelf();
                finish();
                startActivity(intent);
            }
            this.storage.getBoolean("big_thumbs_loading", Boolean.TRUE);
        } else if (requestCode == 7 && resultCode == -1) {
            // Code 7 with an owner id opens an album card from its extras. Without one, a
            // "section" extra opens a card whose title fills all three title fields, with
            // "section" as its playlist id.
            if (data.getStringExtra("owner_id") != null) {
                String albumName = data.getStringExtra("title");
                String artist = data.getStringExtra("artist");
                String artistName = data.getStringExtra("artistName");
                String albumId = data.getStringExtra("playlist_id");
                String ownerId = data.getStringExtra("owner_id");
                String cover = data.getStringExtra("cover");
                String accessHash = data.getStringExtra("access_hash");
                data.getStringExtra("follow_hash");
                openPlaylistCard(albumName, artist, artistName, albumId, ownerId, cover, accessHash);
            } else if (data.getStringExtra("section") != null) {
                String id = data.getStringExtra("id");
                String albumTitle = data.getStringExtra("title");
                openPlaylistCard(albumTitle,albumTitle,albumTitle,"section",id,"","");
            }
        }
    }

    /**
     * Order of precedence: the option window closes first. Then, if slide windows are open and the
     * big player is shown, the first window's slide offset is reset and the big player closes.
     * Otherwise the topmost slide window closes. After that come the big player, the search field,
     * and finally scroll-to-top or sending the task to the background.
     */
    @Override
    public final void onBackPressed() {
        if (this.optionWindow.shown) {
            this.optionWindow.hide();
            return;
        }

        ArrayList windows = this.eventBus.listeners;
        if (windows.size() > 0 && this.bigPlayerShown) {
            ((SlideWindow) windows.get(0)).slideWindow.setTranslationY(0.0f);
            hideBigPlayer();
            return;
        }
        boolean windowClosed = false;
        if (windows.size() > 0) {
            ((SlideWindow) windows.get(windows.size() - 1)).hide();
            windowClosed = true;
        }
        if (!windowClosed) {
            if (this.bigPlayerShown) {
                hideBigPlayer();
            } else if (this.searchFieldShown) {
                // The field is set and the same FALSE value is passed to the skin, so the two
                // cannot differ.
                Boolean hidden = this.searchFieldShown = Boolean.FALSE;
                this.skinLayout.setVisibility("isShowSearchField", hidden);
            } else if (!this.backMovesToBackground) {
                AppBarLayout appBarLayout = this.appBarLayout;
                if (appBarLayout != null) {
                    appBarLayout.setExpanded(true);
                }
                RecyclerView recyclerView = this.trackPlaylistView;
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            } else {
                moveTaskToBack(true);
            }
        }
    }

    /**
     * Orientation 2 is ORIENTATION_LANDSCAPE and 1 is ORIENTATION_PORTRAIT. Each shows a short
     * toast naming the new orientation.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        int i = configuration.orientation;
        if (i == 2) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        }
        else if (i == 1) { //портретная
            Toast.makeText(this,"portrait",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Context applicationContext = getApplicationContext();
        this.storage = new AppStorage(applicationContext);

        super.onCreate(savedInstanceState);
        this.authClient = new VkAuthClient(this);
        // The default audio method is set only while the "ver_info_7.5.4" flag is unset.
        if(!storage.getBoolean("ver_info_7.5.4", Boolean.FALSE))
        {
            storage.putDefaultString("audio_method","exoplayer");
        }
        System.out.println("BYTES:" + Settings.Secure.getString(getApplicationContext().getContentResolver(), "android_id"));
        // These four receivers must be unregistered in onDestroy, which does so for each one.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.exitReceiver, new IntentFilter("com.tordania.syxme.vkmp.exit_app"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.progressReceiver, new IntentFilter("com.tordania.syxme.vkmp.GetProgressAudio"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.dataReceiver, new IntentFilter("com.tordania.syxme.vkmp.dataActivity"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.errorReceiver, new IntentFilter("com.tordania.syxme.vkmp.errorPlayer"));
        getResources().getString(R.string.action_reply);
        long now = System.currentTimeMillis();
        this.skinManager = new SkinManager(getApplicationContext());
        System.out.println("skin_init:" + (System.currentTimeMillis() - now));
        Handler handler = new Handler();
        Executors.newSingleThreadExecutor();
        // mutate gives this activity its own drawable state, so later tinting does not change the
        // copy shared through the skin manager.
        this.bigAlbumCover = skinManager.getDrawable("big_album_cover").mutate();
        this.smallAlbumCover = skinManager.getDrawable("main_small_album_cover").mutate();
        this.loadingRadio = PreferenceManager.getDefaultSharedPreferences((Context) this.storage.context).getBoolean("loading_radio", false);
        this.useAppCacheOnly = storage.getBoolean("isUsingOnlyAppCacheDirectory", Boolean.FALSE);
        this.config = storage.loadConfig();
        // Must follow loadConfig, because the token includes config.isVip.
        buildSessionToken();
        setTheme(R.style.night);
        // First-start defaults are applied when "first_start" is missing or equals "1", and the
        // value is then set to "2", so later starts skip them.
        if (storage.getString("first_start") == null) {
            storage.putString("first_start", "2");
            storage.applyFirstStartDefaults();
        } else {
            if (storage.getString("first_start").equals("1")) {
                storage.putString("first_start", "2");
                storage.applyFirstStartDefaults();
            }
        }
        System.out.println("onCreateActivity:" + getIntent().getAction());
        if (savedInstanceState != null) {
            this.serviceBound = savedInstanceState.getBoolean("serviceBound");
        }
        // Feature 1 is FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN. requestWindowFeature has
        // to run before setContentView, which is why this comes first.
        if (this.config.fullScreen) {
            requestWindowFeature(1);
            getWindow().setFlags(1024, 1024);
        }
        this.imageLoader = new ImageLoader(getApplicationContext());

        storage.getString("theme");
        storage.getString("god_mode");
        getApplicationContext();
        this.player = new Player();
        String format = "!!!!!!!!!!!!HANDEL:onCreate " + getResources().getConfiguration().orientation;
        Log.d(this.logTag, format);
        // Locks to the sensor-driven form of the current orientation: 6 is
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE and 7 is SCREEN_ORIENTATION_SENSOR_PORTRAIT.
        if (getResources().getConfiguration().orientation == 2) {
            setRequestedOrientation(6);
        } else {
            setRequestedOrientation(7);
        }
        setContentView(R.layout.main_draw);
        getWindow().getDecorView().setBackgroundColor(skinManager.getColor("main_background"));
        NavigationView drawerNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll);
        FrameLayout frame = (FrameLayout) findViewById(R.id.content);
        this.contentFrame = frame;
        // The content frame is emptied and refilled from the skin's "main.xml" node. Every
        // skinLayout lookup by name below depends on that inflation.
        frame.removeAllViews();
        Context context = getApplicationContext();
        this.skinLayout = new SkinLayout(context);
        Node mainNode = this.skinManager.getXmlNode("main.xml");
        Boolean inflateAll = Boolean.TRUE;
        ViewInflater.inflate(this, mainNode, this.contentFrame, this.skinLayout, inflateAll);
        ((EditText) this.skinLayout.getFirstView("searchText")).setTextColor(this.skinManager.getColor("text_title"));
        this.optionWindow = new OptionWindowController(this, this.contentFrame);
        this.contentFrame.post(new MainActivityTask(2,this));
        System.out.println("GETTING_SERVICE_APP");
        Handler handler2 = new Handler();
        Context startupContext = getApplicationContext();
        appConfig appConfig = this.config;
        // Startup state gets a Handler on the main thread, the config and the main listener, and
        // is started straight away.
        this.startupState = new StartupState(startupContext, this, handler2, appConfig, mainListener);
        this.startupState.start();
        this.playlistPopup = new PlaylistPopup(this, this.player, this.skinManager, this);
        // Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard does not open by itself when
        // the window gets focus.
        getWindow().setSoftInputMode(3);
        this.navigationView = (NavigationView) findViewById(R.id.nav_view);
        this.loadingPanel = (LinearLayout) findViewById(R.id.loadingPanel);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // 0 is View.VISIBLE, so the loading panel shows until later work hides it.
        this.loadingPanel.setVisibility(0);
        View leftNavView = this.navigationView.getHeaderView(0);
        this.userIdView = (TextView) leftNavView.findViewById(R.id.userID);
        this.accountTypeView = (TextView) leftNavView.findViewById(R.id.accaunt_type);
        ((TextView) leftNavView.findViewById(R.id.version)).setText("7.5.4");
        this.stopLoadMenuItem = this.navigationView.getMenu().findItem(R.id.stopLoadPlaylist);
        this.stopLoadMenuItem.setVisible(false);

        // A null tint list keeps the menu icons in their own colours; the donate icon is then
        // filled red through SRC_ATOP.
        this.navigationView.setItemIconTintList(null);
        MenuItem donateItem = this.navigationView.getMenu().findItem(R.id.donate);
        donateItem.getIcon().setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
        this.navigationView.setNavigationItemSelectedListener(new MainActivityListener(this,1));
        this.secondaryStorage = new AppStorage(2);
        Boolean isShowSearchField = Boolean.FALSE;
        this.searchFieldShown = isShowSearchField;
        this.skinLayout.setVisibility("isShowSearchField", isShowSearchField);
        // Search field and big player begin hidden, which also brings the field flags in line with
        // the skin.
        hideBigPlayer();

        this.playlistsView = (RecyclerView) this.skinLayout.getFirstView("playlists");
        this.trackPlaylistView = (RecyclerView) this.skinLayout.getFirstView("trackPlaylist");
        RecyclerView current = (RecyclerView) this.skinLayout.getFirstView("currentPlaylist");
        this.currentPlaylistView = current;
        current.setNestedScrollingEnabled(true);
        RecyclerView albumList = (RecyclerView) this.skinLayout.getFirstView("albumList");

        this.appBarLayout = (AppBarLayout) this.skinLayout.getFirstView("appBarLayout");

        this.skinLayout.setClickListener("btnShowBigPlayer", this.showBigPlayerClick, null);
        this.skinLayout.setClickListener("btnHideBigPlayer", this.hideBigPlayerClick, null);
        this.skinLayout.setClickListener("btnShowSearchField", this.showSearchClick, null);
        this.skinLayout.setClickListener("btnRepeat", this.repeatClick, null);
        this.skinLayout.setClickListener("btnShufflePlaying", this.shuffleClick, null);
        this.skinLayout.setClickListener("addToCache", this.addToCacheClick, null);
        this.skinLayout.setClickListener("addToMain", this.addToMainClick, null);
        this.skinLayout.setClickListener("btnOpenCustomEQ", this.openEqClick, null);
        this.skinLayout.setClickListener("btnOnOffLight", this.lightToggleClick, null);
        this.skinLayout.setClickListener("findByCurrentArtist", this.findByArtistClick, null);
        this.skinLayout.setClickListener("btnDownloadPlaylist", this.downloadPlaylistClick, null);
        this.skinLayout.setClickListener("btnShowLeftMenu", this.showLeftMenuClick, null);
        this.skinLayout.setClickListener("btnShowAllPlaylists", this.showAllPlaylistsClick, null);
        this.skinLayout.setClickListener("btnShowCurrentPlaylist", this.showCurrentPlaylistClick, null);
        this.smallPlayerLayer = this.skinLayout.getFirstView("smallPlayerLayer");
        View view = this.smallPlayerLayer;
        if (view != null) {
            view.post(new MainActivityRunnable(this,0));
        }
        // Changes to the "isShowBigPlayer" group are reported to StatusBarStyler from here on.
        this.skinLayout.visibilityListeners.put("isShowBigPlayer", new StatusBarStyler(this));
        View bgLayer = this.skinLayout.getFirstView("bigPlayerLayer");
        if (bgLayer != null) {
            // The skin's "bigPlayerLayer" must be a SwipeViewVertical, or this cast throws. Its
            // offset changes go to MainActivityTask 3.
            SwipeViewVertical swipeView = (SwipeViewVertical) bgLayer;
            swipeView.offsetController = new MainActivityTask(3, this);
        }
        postTileScroll();
        this.artistTitleView = (TextView) skinLayout.getFirstView("labelArtistTitle");
        // A marquee scrolls only while the view is selected and single-line; updateBigPlayerInfo
        // sets these title views selected.
        TextView textView = this.artistTitleView;
        if (textView != null) {
            textView.setHorizontallyScrolling(true);
            this.artistTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            this.artistTitleView.setMarqueeRepeatLimit(1);
            this.artistTitleView.setFocusable(true);
            this.artistTitleView.setSingleLine(true);
            this.artistTitleView.setFocusableInTouchMode(true);
            this.artistTitleView.setFocusableInTouchMode(true);
        }
        this.openPlaylistView = (TextView) skinLayout.getFirstView("currentOpenPlaylist");
        TextView textView2 = this.openPlaylistView;
        if (textView2 != null) {
            textView2.setHorizontallyScrolling(true);
            this.openPlaylistView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            this.openPlaylistView.setMarqueeRepeatLimit(1);
            this.openPlaylistView.setFocusable(true);
            this.openPlaylistView.setSingleLine(true);
            this.openPlaylistView.setFocusableInTouchMode(true);
            this.openPlaylistView.setFocusableInTouchMode(true);
        }
        AppBarLayout appBarLayout = this.appBarLayout;
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));
        }
        ((EditText) skinLayout.getFirstView("searchText")).setOnEditorActionListener( new EditorActionHandler(0,this));
        ((EditText) skinLayout.getFirstView("searchText")).addTextChangedListener(new SearchTextWatcher(2,this));
        // The volume bar starts at max times the service volume, or at max when no service is
        // connected yet. For example, max 100 and volume 0.4 give progress 40.
        final SeekBar volumeBar = (SeekBar) this.skinLayout.getFirstView("volume");
        if (volumeBar != null) {
            float max = volumeBar.getMax();
            PlaybackService service = this.playbackService;
            volumeBar.setProgress(Math.round(max * (service == null ? 1.0f : service.getVolume())));
            volumeBar.setOnSeekBarChangeListener(new SeekListener(this,0));
        }
        this.playlistAdapter = new PlaylistElementAdapter(this.player, this, this.skinManager);
        this.playlistsView.setLayoutManager(this.skinManager.getLayoutManager("player.io.playlists"));
        ((SimpleItemAnimator) this.trackPlaylistView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) this.currentPlaylistView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.currentAdapter = new PlaylistAudioSmallAdapter(this, this.imageLoader, this.currentPlaylistView, this.skinLayout.getFirstView("emptyViewTrackList"));
        this.trackAdapter = new PlaylistAudioAdapter(this, this.imageLoader, this.trackPlaylistView, this.skinLayout.getFirstView("emptyView"));
        // Drag and swipe on the track list report to MainActivityListener 3 through an
        // ItemTouchCallback in mode 0.
        MainActivityListener listener = new MainActivityListener(this,3);
        ItemTouchCallback callback = new ItemTouchCallback(this.trackAdapter, listener, 0);
        this.itemTouchHelper = new ItemTouchHelper(callback);
        this.itemTouchHelper.attachToRecyclerView(this.trackPlaylistView);
        RecyclerView trackView = this.trackPlaylistView;
        ScrollListener scrollListener = new ScrollListener(1,this);
        trackView.addOnScrollListener(scrollListener);
        this.playlistsView.setAdapter(this.playlistAdapter);
        // Recycled-view pools for view type 0 are sized at 10, 30 and 20 for the three lists.
        this.playlistsView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        this.trackPlaylistView.setAdapter(this.trackAdapter);
        this.trackPlaylistView.getRecycledViewPool().setMaxRecycledViews(0, 30);
        this.trackPlaylistView.setLayoutManager(this.skinManager.getLayoutManager("player.io.trackplaylist"));
        this.currentPlaylistView.setAdapter(this.currentAdapter);
        this.currentPlaylistView.getRecycledViewPool().setMaxRecycledViews(0, 20);
        this.currentPlaylistView.setLayoutManager(this.skinManager.getLayoutManager("player.io.currentPlaylist"));
        // The field is replaced with the current-queue list's helper, which is also given to
        // currentAdapter; the track list keeps its own helper attached.
        this.itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(this.currentAdapter, new MainActivityListener(this,4), 1));
        this.itemTouchHelper.attachToRecyclerView(this.currentPlaylistView);
        this.currentAdapter.itemTouchHelper = this.itemTouchHelper;
        this.currentAdapter.observer = new MainActivityListener(this,5);
        this.playlistPopup.playlistAdapter.selectListener = new MainActivityListener(this,6);
        this.playlistPopup.playlistAdapter.optionsListener = new MainActivityListener(this,7);
        // Must exist before the storage check below, because initStorage attaches the downloader
        // to this controller.
        this.playlistController = new PlaylistController(this, this.optionWindow, this.player, this.playlistAdapter, this.trackAdapter, this.skinLayout, true);
        this.currentAdapter.playCallback = new StartupListener(this);
        this.storage.getBoolean("big_thumbs_loading", inflateAll);

        applyNavigationBarStyle();

        // Below API 30, or in cache-only mode, storage is checked at once. Otherwise
        // requestStorageAccess either reports access granted and the check runs, or shows its
        // dialog and leaves the check to it.
        if ((Build.VERSION.SDK_INT < 30) || this.useAppCacheOnly){
            checkStoragePermission();
        } else if (requestStorageAccess()) {
            checkStoragePermission();
        }
        // VIP accounts get a crown label in green (#3DC51C) in the drawer header.
        if (this.config.isVip) {
            this.accountTypeView.setText(" 👑 VIP");
            this.accountTypeView.setTextColor(Color.parseColor("#3DC51C"));
        }
        // The service is started and bound only when none is connected or the restored state says
        // it is not bound.
        if (this.playbackService == null || !this.serviceBound) {

            this.audioMethod = this.storage.getDefaultString("audio_method","exoplayer");
            this.eqSetting = this.storage.getDefaultString("audio_eq","bands5");

            // Any method other than "bass" keeps its value, and "bass" becomes "exoplayer"; the
            // equaliser setting ends as "bands5" either way.
            if(!audioMethod.equals("bass")) {
                eqSetting = "bands5";
            } else {
                audioMethod = "exoplayer";
                eqSetting = "bands5";
            }

            Intent serviceIntent = null;
            // "mediaplayer" selects MediaPlayerAudioService; every other method string selects
            // ExoAudioService.
            if (audioMethod.equals("bass")) {
                serviceIntent = new Intent(getApplicationContext(), ExoAudioService.class);
            } else if (audioMethod.equals("exoplayer")) {
                serviceIntent = new Intent(getApplicationContext(), ExoAudioService.class);
            } else if (audioMethod.equals("mediaplayer")) {
                serviceIntent = new Intent(getApplicationContext(), MediaPlayerAudioService.class);
            } else {
                serviceIntent = new Intent(getApplicationContext(), ExoAudioService.class);
            }
            // From API 26 a started background service must go through startForegroundService, and
            // that service then has to call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                log("startForegroundService");
                ContextCompat.startForegroundService(this,serviceIntent);

            } else {
                startService(serviceIntent);
            }
            try {
                // Flag 1 is BIND_AUTO_CREATE. A failure to bind is printed and not retried here.
                bindService(serviceIntent, this.serviceConnection, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the loading dialog first, so its window is not left attached to a finished activity.
     */
    @Override
    public final void onDestroy() {
        LoadingDialog dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.dialog.dismiss();
        }
        Log.d(this.logTag, "!!!!!!!!!!!!HANDEL:onDestroy");

        // Stops the downloader by setting its stopped flag and interrupting its thread. Each
        // queued track is then marked unsaved with its play count set back to 0, and the queue is
        // emptied.
        AudioDownloader audioDownloader = this.audiosDownloader;
        if (audioDownloader != null) {
            audioDownloader.stopped = true;
            Thread thread = audioDownloader.downloadThread;
            if (thread != null) {
                thread.interrupt();
            }
            Iterator it = audioDownloader.queue.iterator();
            while (it.hasNext()) {
                Track track = ((TrackEntry) it.next()).track;
                track.saved = Boolean.FALSE;
                track.playCount = 0;
            }
            audioDownloader.queue.clear();
        }
        // The service is stopped along with the activity only when the "close_service" preference
        // is on; otherwise it keeps running unbound.
        if (this.storage.getBoolean("close_service", Boolean.FALSE)) {
            Log.d(this.logTag, "----------------DESTRY");
            Service service = this.playbackService;
            if (service != null) {
                service.stopSelf();
                Log.d(this.logTag, "!!!!!!!!!!!! player.stopSelf()");
            }
        }
        if (this.serviceBound) {
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound, which is caught and printed.
                unbindService(this.serviceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            this.serviceBound = false;
        }
        // Failures while unregistering the receivers are ignored, so super.onDestroy still runs.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.dataReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.exitReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.progressReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.errorReceiver);
        } catch (Exception e2) {
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent means later getIntent calls, such as the restarts in
        // onActivityResult, use the newest one.
        setIntent(intent);
        System.out.println("onNewIntentonNewIntentonNewIntent:" + intent.getAction());
    }

    /**
     * Handles only request code 1. A granted first result (0, PERMISSION_GRANTED) attaches the
     * image loader before the storage check. A denial still runs the check, which can then fall
     * back to the app's own folder, and shows a toast.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == 0) {
            this.imageLoader.attach(this);
            checkStoragePermission();
            return;
        }
        checkStoragePermission();
        showToast("Для нормальной работы приложения требуется доступ к памяти");
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(this.logTag, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        this.serviceBound = savedInstanceState.getBoolean("serviceBound");
    }

    /**
     * From API 29, when "system_dark_mode" is on, the colour scheme follows the system night mode.
     * uiMode & 48 keeps the night bits: 16 means not night and 32 means night.
     */
    @Override
    public final void onResume() {
        boolean changed = true;
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && this.storage.getBoolean("system_dark_mode", Boolean.FALSE)) {

            SkinManager skin = this.skinManager;
            switch (getResources().getConfiguration().uiMode & 48) {
                case 16:
                    // In day mode, when the current scheme is not the day scheme, the day scheme
                    // is chosen if it exists, otherwise the first scheme name. The skin is
                    // refreshed only when the name actually changes.
                    if (!skin.dayScheme.equals(skin.currentSchemeName)) {
                        skin.selectSavedSchemes();
                        String previous = skin.currentSchemeName;
                        skin.currentSchemeName = skin.schemes.get(skin.dayScheme) != null ? skin.dayScheme : (String) skin.schemeNames.get(0);
                        if (previous.equals(skin.currentSchemeName)) {
                            changed = false;
                        } else {
                            skin.selectScheme(skin.currentSchemeName);
                        }
                        if (changed) {
                            refreshSkin();
                            break;
                        }
                    }
                    break;
                case 32:
                    // The night branch switches only when the current scheme is the day scheme,
                    // choosing the night scheme if it exists, otherwise the first scheme name.
                    if (skin.dayScheme.equals(skin.currentSchemeName)) {
                        skin.selectSavedSchemes();
                        String previous2 = skin.currentSchemeName;
                        skin.currentSchemeName = skin.schemes.get(skin.nightScheme) != null ? skin.nightScheme : (String) skin.schemeNames.get(0);
                        if (previous2.equals(skin.currentSchemeName)) {
                            changed = false;
                        } else {
                            skin.selectScheme(skin.currentSchemeName);
                        }
                        if (changed) {
                            refreshSkin();
                            break;
                        }
                    }
                    break;
            }
        }
        // Asks a connected service to send its playing state again, so the screen catches up after
        // being away.
        if (this.playbackService != null) {
            this.playbackService.notifyPlayingState();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Log.d(this.logTag, "onSaveInstanceState");
        outState.putBoolean("serviceBound", this.serviceBound);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (this.playbackService != null) {
            this.playbackService.progressDone = false;
        }
        Log.d(this.logTag, "onStop");
    }

    /**
     * A null query means the search field's current text is used. The "SEARCH" playlist is created
     * if missing and set to position 30, then filled by a SearchTask on a new thread. Results come
     * back through a callback holding a Handler made on the calling thread, so this should run on
     * the main thread.
     */
    public final void searchTracks(String query) {
        Handler handler = new Handler();
        String searchQuery = query == null ? String.valueOf(((EditText) this.skinLayout.getFirstView("searchText")).getText()) : query;
        Player player = this.player;
        VkAuthClient authClient = this.authClient;
        MainActivityCallback callback = new MainActivityCallback(this, handler);
        if (player.findPlaylist("SEARCH") == null) {
            player.insertPlaylist("SEARCH", "Поиск");
        }
        player.findPlaylist("SEARCH").position = 30;
        setLoadingHidden(false);
        Playlist searchPlaylist = player.findPlaylist("SEARCH");
        SearchCallback searchCallback = new SearchCallback(20, callback);
        new Thread(new SearchTask(authClient, searchPlaylist, searchQuery, searchCallback, 3)).start();
    }

    /**
     * A null track does nothing. With no related artists it searches by the artist's name and
     * scrolls the playlists to the top; otherwise the controller shows the related artists.
     */
    public final void openTrackArtists(Track track) {
        if (track != null) {
            if (track.related.size() == 0) {
                String artist = track.artist;
                this.player.search(artist);
                this.playlistsView.scrollToPosition(0);
                searchTracks(artist);
            } else {
                this.playlistController.showArtists(track);
            }
        }
    }

    /**
     * Bar colours and icon styles are applied only on API 26 and above, though the outer check
     * allows 21. Flag 16 is SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR and 8192 is
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; −17 and −8193 are their bitwise complements, used to clear
     * them. A light bar colour therefore gets dark icons. Any exception, for example a missing
     * skin colour, is printed and the bars are left as they were.
     */
    public final void applyNavigationBarStyle() {
        int i = Build.VERSION.SDK_INT;
        if (i >= 21) {
            try {
                int navColor = this.skinManager.getColor("NavigationBarColor");
                int statusColor = this.skinManager.getColor("StatusBarColor");
                boolean navColorIsLight = MainActivity.isLightColor(navColor);
                boolean statusColorIsLight = MainActivity.isLightColor(statusColor);
                System.out.println("NavigationBarColor:::" + navColor);
                if (i >= 26) {
                    View decorView = getWindow().getDecorView();
                    int flags = decorView.getSystemUiVisibility();
                    if (navColorIsLight) {
                        flags |= 16;
                    } else {
                        flags &= -17;
                    }
                    if (statusColorIsLight) {
                        flags |= 8192;
                    } else {
                        flags &= -8193;
                    }
                    decorView.setSystemUiVisibility(flags);
                    getWindow().setNavigationBarColor(navColor);
                    getWindow().setStatusBarColor(statusColor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the player's playlists from scratch: MAIN, CACHE filled from the database, the
     * stored playlists, the phone and radio lists. Indexes are reset to 0 so they never point
     * past the new list. It requires db to be set, which means it only works after initStorage.
     */
    public final void reloadCacheList() {
        setLoadingHidden(false);
        Player player2 = this.player;
        ArrayList playlists = player2.playlists;
        playlists.clear();
        player2.selectedIndex = 0;
        player2.currentIndex = 0;
        playlists.add(new Playlist("MAIN", "Главный"));

        app.player.PlayerSession session = player2.session;
        if (session != null)
        session.onPlaylistsChanged();

        app.player.PlayerSession session2 = player2.session;
        if (session2 != null)
        session2.onPlaylistsChanged();

        SQLiteOpenHelper sQLiteOpenHelper = this.db;

        ArrayList<Track> arrayList = new ArrayList<>();
        try {
            // Reads the rows with loc = 0, highest sort value first, and turns each into a Track.
            // An SQLException leaves the list empty, so CACHE then loads with no tracks.
            Cursor cursor = sQLiteOpenHelper.getWritableDatabase().rawQuery("SELECT * FROM audios WHERE loc=0 ORDER BY sort DESC;", null);
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(new Track(cursor));
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
        }
        this.cachedTracks = new TrackList(arrayList);

        // CACHE is filled with the cached tracks, gets position 42, and stores the number of
        // cached tracks as a string in count.
        player.addNamedPlaylist("CACHE", "Кэшированные записи", "cache");
        player.findPlaylist("CACHE").sortKey = "VKMP";
        player.findPlaylist("CACHE").tracks.items.clear();
        this.player.findPlaylist("CACHE").tracks.items.addAll(this.cachedTracks.items);
        this.player.findPlaylist("CACHE").position = 42;
        this.player.findPlaylist("CACHE").count = String.valueOf(this.cachedTracks.getCount());
        // the stored offline playlists follow CACHE
        this.db.loadOnlinePlaylists(player, false);
        // the phone and radio lists follow them (the clear above would drop them)
        this.localMusicLoader.loadLocalMusic();
        this.skinLayout.setVisibility("isShowArtistCard", Boolean.FALSE);
        // Follow-up work runs on a new thread with TaskRunnable 16, which is given a main-looper
        // Handler and a StartupListener.
        new Thread(new TaskRunnable(16,
                new Handler(Looper.getMainLooper()), new StartupListener(this))).start();
    }

    public final void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Shuffle icon state 1 shows shuffle on and 0 shows it off, following the playing playlist's
     * flag.
     */
    public final void updateShuffleIcon() {
        if (this.playingPlaylist.shuffling) {
            this.skinLayout.setState2(1, "shufflePlayingOnOff");
        } else {
            this.skinLayout.setState2(0, "shufflePlayingOnOff");
        }
    }

    /**
     * Copies the skin's four option-window colours into the controller, so the next populated
     * window uses the current scheme.
     */
    public final void applyOptionWindowColors() {
        OptionWindowController optionWindow = this.optionWindow;
        int itemBackground = this.skinManager.getColor("option_window_item_background");
        int itemBorder = this.skinManager.getColor("option_window_item_border");
        int cancelBackground = this.skinManager.getColor("option_window_cancel_background");
        int itemText = this.skinManager.getColor("option_window_item_text");
        optionWindow.itemBackgroundColor = itemBackground;
        optionWindow.itemBorderColor = itemBorder;
        optionWindow.cancelBackgroundColor = cancelBackground;
        optionWindow.itemTextColor = itemText;
    }

    /**
     * Does nothing without a current track or with an empty playing playlist. The "addToMain"
     * button gets state 1 only when the playing playlist is not MAIN and its whole tag is neither
     * PHONE nor CACHE; for example "SEARCH" gives 1 and "CACHE" gives 0. "addToCache" shows state
     * 0 when the track is available.
     */
    public final void updateBigPlayerInfo() {
        if (this.currentTrack == null || this.playingPlaylist.tracks.getCount() <= 0) {
            return;
        }
        Playlist mainPlaylist = this.player.findPlaylist("MAIN");
        if (mainPlaylist != null) {
            Playlist playing = this.playingPlaylist;
            if (mainPlaylist != playing && !playing.tag.matches("PHONE|CACHE")) {
                skinLayout.setState2(1, "addToMain");
            } else {
                skinLayout.setState2(0, "addToMain");
            }
        } else {
            skinLayout.setState2(0, "addToMain");
        }
        if (this.currentTrack.available) {
            skinLayout.setState2(0, "addToCache");
        } else {
            skinLayout.setState2(1, "addToCache");
        }
        // All five labels, including the "next" ones, are filled from the current track.
        skinLayout.setText2("labelArtistTitle", this.currentTrack.artist + " - " + this.currentTrack.title);
        skinLayout.setText2("labelArtistCurrent", this.currentTrack.artist);
        skinLayout.setText2("labelTitleCurrent", this.currentTrack.title);
        skinLayout.setText2("labelNextArtist", this.currentTrack.artist);
        skinLayout.setText2("labelNextTitle", this.currentTrack.title);

        // Selecting the title views starts their marquee scrolling, which onCreate set up.
        TextView artistTitle = this.artistTitleView;
        if (artistTitle != null) {
            artistTitle.setSelected(true);
        }
        TextView openPlaylistTitle = this.openPlaylistView;
        if (openPlaylistTitle != null) {
            openPlaylistTitle.setSelected(true);
        }
    }

    /**
     * Applies a newly chosen scheme in place. It reloads the covers, refreshes the playlist popup
     * and adapters, remeasures the skin, and recolours the option window, background and system
     * bars.
     */
    public final void refreshSkin() {
        this.bigAlbumCover = this.skinManager.getDrawable("big_album_cover");
        this.smallAlbumCover = this.skinManager.getDrawable("main_small_album_cover");
        this.playlistAdapter.reloadCover();
        this.playlistPopup.refresh();
        this.trackAdapter.refreshCovers();
        this.currentAdapter.refreshCovers();
        this.skinLayout.remeasureAll();
        applyOptionWindowColors();
        getWindow().getDecorView().setBackgroundColor(this.skinManager.getColor("main_background"));
        applyNavigationBarStyle();
    }

    /**
     * Builds the token from "storedId|androidId|vip|103" in UTF-8, with vip written as 1 or 0. For
     * example, stored id "5", no android id and no VIP give "5|-|0|103", 9 bytes, in a 13-byte
     * buffer. The buffer is Base64-encoded with flag 0 (DEFAULT, padded and line-wrapped), and
     * "error" is used if UTF-8 were unavailable.
     */
    public final void buildSessionToken() {
        this.storedId = String.valueOf(this.storage.getStoredLong());
        this.androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), "android_id");
        if (this.androidId == null) {
            this.androidId = "-";
        }
        int vip = this.config.isVip.booleanValue() ? 1 : 0;
        String token;
        try {
            byte[] bytes = (this.storedId + "|" + this.androidId + "|" + vip + "|103").getBytes("UTF-8");
            // the first four bytes are left free for the time stamp
            byte[] buffer = new byte[bytes.length + 4];
            System.arraycopy(bytes, 0, buffer, 4, bytes.length);
            // Fills the four free leading bytes before encoding, so it must run after the copy
            // above.
            App.timeToByte(buffer);
            token = Base64.encodeToString(buffer, 0);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            token = "error";
        }
        this.sessionToken = token;
        App.sessionToken = token;
    }

    /** As the DownloadHost AudioDownloader is given: the main listener's page events. */
    @Override
    public final void onPageLoaded() {
        this.mainListener.onPageLoaded();
    }

    /**
     * Forwarded to the main listener like the page event above.
     */
    @Override
    public final void onLoadComplete() {
        this.mainListener.onLoadComplete();
    }

    @Override
    public final String getSessionToken() {
        return this.sessionToken;
    }

    @Override
    public final SkinManager getSkin() {
        return this.skinManager;
    }

    @Override
    public final String getName() {
        // The application object must implement SkinSource, or this cast throws a
        // ClassCastException.
        return ((SkinSource) getApplicationContext()).getName();
    }
}
