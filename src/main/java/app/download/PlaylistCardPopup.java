/*
 * A slide-in window that shows a card from the skin's playlist_card.xml layout and hands the
 * inflated views to a PlaylistScreen built in onInit. On hide it tears that screen down: it marks
 * the screen's controller destroyed, unregisters the controller's two event listeners and clears
 * the references both objects hold. After that, the listener handlers that check isDestroyed
 * return early instead of touching released views.
 */
package app.download;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.auth.step.VkAuthClient;
import app.view.ViewInflater;
import app.player.Playlist;
import app.player.SlideWindow;
import app.player.SlideWindowView;
import app.skin.SkinLayout;
import app.skin.SkinManager;

import com.tordania.syxme.vkmp.MainActivity;

public final class PlaylistCardPopup extends SlideWindow {
    public final String userId;
    public final String userName;
    public final String imageKind;
    public final boolean clickable;
    public final Playlist playlist;
    public final MainActivity activity;
    public final SkinLayout views;
    public PlaylistScreen loader;

    public PlaylistCardPopup(MainActivity activity, Context context, FrameLayout overlay, String userId, String userName, String imageKind, boolean clickable, Playlist playlist) {
        super(context, overlay);
        this.views = new SkinLayout();
        this.clickable = clickable;
        this.activity = activity;
        this.imageKind = imageKind;
        this.userName = userName;
        this.userId = userId;
        this.playlist = playlist;
    }

    @Override
    public final View createView(SlideWindowView host) {
        // The inflater fills views here, and onInit later passes that same SkinLayout to
        // PlaylistScreen.
        return ViewInflater.inflate(this.context, this.activity.getSkin().getXmlNode("playlist_card.xml"), host, this.views, true);
    }

    @Override
    public final void onInit() {
        VkAuthClient api = activity.authClient;
        SkinManager skin = activity.getSkin();
        loader = new PlaylistScreen(views, activity, skin, userId, userName, imageKind, clickable, playlist);
    }

    @Override
    public final void onCreate() {

    }

    @Override
    public final void onResume() {

    }

    @Override
    public final void onShown() {

    }

    @Override
    public final void onHidden() {
        this.loader.selectionMode = true;
        this.loader.playlistModel = null;
        this.loader.playlistAdapter = null;
        this.loader.trackAdapter = null;
        this.loader.playlistView = null;
        this.loader.trackView = null;
        PlaylistController controller = this.loader.controller;

        // isDestroyed is set first. The two listener removals use holder and playerHost, which is
        // why playerHost is cleared only after them; clearing it earlier would make the eventBus
        // removal fail.
        controller.isDestroyed = true;
        controller.playlists = null;
        controller.holder.events.listeners.remove(controller.playerListener);
        controller.playerHost.eventBus.listeners.remove(controller.cacheListener);
        controller.navigator = null;
        controller.playbackState = null;
        controller.playerHost = null;
        controller.activity = null;
        controller.views = null;

        this.loader.controller = null;

        this.loader = null;
    }
}
