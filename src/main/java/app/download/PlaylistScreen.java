/*
 * Builds a playlist screen from skin views: a playlist strip and a track list with
 * drag-to-reorder. It has its own Player model and a PlaylistController wired to the playback
 * service and the audio downloader. Data comes from one of three sources. A given playlist becomes
 * the model's only playlist and opens at once. With isMainPlaylist, the main playlist is loaded
 * for the numeric tag. Otherwise an ArtistLoader thread fills the model for that tag. As a
 * DownloadHost, the screen gets load callbacks that reset the controller to the main playlist or
 * refresh its navigator.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapters.ItemTouchCallback;
import app.adapters.PlaylistElementAdapter;
import app.audio.ArtistEvent;
import app.audio.ArtistLoader;
import app.audio.PlaylistLoader;
import app.audio2.PlaybackService;
import app.auth.step.VkAuthClient;
import app.events.DownloadHost;
import app.player.OptionWindowController;
import app.player.Player;
import app.player.Playlist;
import app.playlist.PlaylistAudioAdapter;
import app.posts.ImagePost;
import app.skin.SkinLayout;
import app.skin.SkinManager;
import app.skin.SortOrderListener;

import com.tordania.syxme.vkmp.MainActivity;

import app.recycler.ImageLoader;

public final class PlaylistScreen implements DownloadHost {
    /**
     * Skin taken from the activity; layout managers and adapters use the skinManager argument
     * instead.
     */
    public final SkinManager settings;
    public RecyclerView playlistView;
    public boolean selectionMode = false;
    public PlaylistAudioAdapter trackAdapter;
    public PlaylistController controller;
    public RecyclerView trackView;
    public Player playlistModel;
    public PlaylistElementAdapter playlistAdapter;

    public PlaylistScreen(SkinLayout skinLayout, MainActivity activity, SkinManager skinManager, String tag, String title, String defaultPlaylistId, Boolean isMainPlaylist, Playlist playlist) {
        this.playlistView = (RecyclerView) skinLayout.getFirstView("playlists");
        this.settings = activity.getSkin();
        skinLayout.setText2("customArtistTitle", title);
        Player player = new Player();
        this.playlistModel = player;
        // A given playlist replaces whatever the new Player starts with, so index 0 is always that
        // playlist.
        if (playlist != null) {
            player.playlists.clear();
            this.playlistModel.playlists.add(playlist);
        }
        RecyclerView trackView = (RecyclerView) skinLayout.getFirstView("trackPlaylist");
        this.trackView = trackView;
        this.playlistAdapter = new PlaylistElementAdapter(this.playlistModel, activity, skinManager);
        ImageLoader viewPool = activity.imageLoader;
        RecyclerView trackPlaylist = this.trackView;
        View emptyView = skinLayout.getFirstView("emptyView");
        PlaylistAudioAdapter audioAdapter = new PlaylistAudioAdapter(activity, viewPool, trackPlaylist, emptyView);
        this.trackAdapter = audioAdapter;
        this.trackView.setAdapter(audioAdapter);
        // Keeps up to 30 spare track rows of view type 0 for fast scrolling through long lists.
        this.trackView.getRecycledViewPool().setMaxRecycledViews(0, 30);
        this.trackView.setLayoutManager(skinManager.getLayoutManager("player.io.trackplaylist"));
        // Change animations are off so rebinding a row, such as the playing highlight moving, does
        // not cross-fade.
        if (this.trackView.getItemAnimator() != null) {
            ((SimpleItemAnimator) this.trackView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        this.playlistView.setLayoutManager(skinManager.getLayoutManager("player.io.playlists"));
        this.playlistView.setAdapter(this.playlistAdapter);
        this.playlistView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        // Dragging track rows goes through ItemTouchCallback, and SortOrderListener gets this
        // screen to store the new order.
        SortOrderListener sortOrderListener = new SortOrderListener(this, activity);
        ItemTouchCallback adapterCallback = new ItemTouchCallback(this.trackAdapter, sortOrderListener, 0);
        new ItemTouchHelper(adapterCallback).attachToRecyclerView(this.trackView);
        OptionWindowController optionWindow = activity.optionWindow;
        Player model = this.playlistModel;
        PlaylistElementAdapter elementAdapter = this.playlistAdapter;
        PlaylistAudioAdapter tracksAdapter = this.trackAdapter;
        PlaylistController playlistController = new PlaylistController(activity, optionWindow, model, elementAdapter, tracksAdapter, skinLayout, false);
        this.controller = playlistController;
        PlaybackService service = activity.playbackService;
        // playerHost must be set before any control is used, since the click handlers reach the
        // player controller through it.
        playlistController.playerHost = service;
        // The controller's cache listener receives the playback service's events for as long as it
        // stays registered.
        service.eventBus.listeners.add(playlistController.cacheListener);
        PlaylistController current = this.controller;
        // holder must be assigned before the next lines, which read the downloader back from it to
        // register the listener.
        current.holder = activity.audiosDownloader;
        AudioDownloader downloader = current.holder;
        downloader.events.listeners.add(current.playerListener);
        if (playlist != null) {
            skinLayout.setVisibility("isSinglePlaylistCard", Boolean.TRUE);
            // The options button always opens the menu for playlist 0, the single playlist of this
            // card.
            skinLayout.setClickListener("btnOptions", view -> this.controller.showPlaylistMenu(this.playlistModel.getPlaylist(0), 0), null);
        } else {
            skinLayout.setVisibility("isSinglePlaylistCard", Boolean.FALSE);
        }
        if (playlist != null) {
            // pendingAction is assigned before the playlist at index 0 opens.
            this.controller.pendingAction = new ImagePost(this, skinLayout, defaultPlaylistId, activity, 4);
            this.controller.openPlaylist(0);
        } else if (isMainPlaylist) {
            Object obj = PlaylistLoader.photoSizes;
            // The tag must be a decimal number here; otherwise Long.parseLong throws
            // NumberFormatException and the screen is not finished.
            PlaylistLoader.loadMainPlaylist(this.playlistModel, true, Long.parseLong(tag), activity.authClient, this);
        } else {
            Player loadTarget = this.playlistModel;
            VkAuthClient api = activity.authClient;
            ArtistEvent loadListener = new ArtistEvent(this, activity, skinLayout);
            Looper mainLooper = Looper.getMainLooper();
            // The Handler is bound to the main looper whichever thread builds the screen, and goes
            // to the background loader.
            Handler handler = new Handler(mainLooper);
            Playlist main = loadTarget.findPlaylist("MAIN");
            // The loader fills the model's "MAIN" playlist for the artist tag and reports to the
            // ArtistEvent built for this screen and layout.
            ArtistLoader artistLoader = new ArtistLoader(api, tag, handler, loadTarget, main, loadListener);
            // Loading runs on a new thread, so the constructor returns before any tracks arrive.
            new Thread(artistLoader).start();
        }
    }

    // the main playlist's first page is in: the playlists are shown and the first one opens
    @Override
    public final void onPageLoaded() {
        // Resets the controller to the main playlist.
        this.controller.resetToMain();
    }

    @Override
    public final void onLoadComplete() {
        // Only the playlist navigator is refreshed when loading finishes; the track list is left
        // as it is.
        this.controller.navigator.notifyDataSetChanged();
    }
}
