/*
 * A slide-in window listing the activity player's playlists from popup_all_playlist.xml, with a
 * search field and a create button. onInit builds the PlaylistAdapter, sends row taps (kind 0) and
 * option taps (kind 1) to PlaylistPickListener, and hooks the two toolbar buttons to
 * ToolbarClickListener. The search field starts hidden and, when the skin provides it, gets an
 * editor action handler and a text watcher.
 */
package app.download;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PlaylistAdapter;
import app.view.ViewInflater;
import app.player.SlideWindow;
import app.player.SlideWindowView;
import app.prefs.EditorActionHandler;
import app.prefs.TextChangeWatcher;
import app.skin.SkinLayout;

import com.tordania.syxme.vkmp.MainActivity;

public final class PlaylistPopup extends SlideWindow {
    public EditText searchField;
    public PlaylistAdapter adapter;
    public final SkinLayout views = new SkinLayout();
    public final MainActivity activity;
    public RecyclerView playlistView;
    /**
     * Kind 1 serves the create button and kind 0 reveals the search field; ToolbarClickListener
     * treats every kind other than 0 as create.
     */
    public final ToolbarClickListener createListener = new ToolbarClickListener(this, 1);
    public final ToolbarClickListener showSearchListener = new ToolbarClickListener(this, 0);

    public PlaylistPopup(MainActivity activity, MainActivity context, FrameLayout host) {
        super(context, host);
        this.activity = activity;
    }

    @Override
    public final View createView(SlideWindowView host) {
        return ViewInflater.inflate(this.context, this.activity.getSkin().getXmlNode("popup_all_playlist.xml"), host, this.views, true);
    }

    @Override
    public final void onCreate() {

    }

    @Override
    public final void onInit() {
        this.adapter = new PlaylistAdapter(this.activity.player, this.activity.getSkin(), this.activity.imageLoader);
        Resources resources = this.context.getResources();
        Configuration config = resources.getConfiguration();
        int orientation = config.orientation;
        SkinLayout views = this.views;

        // The cast and the calls after it require the skin to provide a RecyclerView named
        // playlists; unlike the search field, its presence is not checked.
        playlistView = (RecyclerView) views.getFirstView("playlists");
        playlistView.setLayoutManager(new LinearLayoutManager(activity));
        playlistView.setAdapter(this.adapter);
        // Up to 10 recycled row views of view type 0 are kept in the pool.
        playlistView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        PlaylistAdapter adapter = this.adapter;
        adapter.selectListener = new PlaylistPickListener(this, 0);
        adapter.optionsListener = new PlaylistPickListener(this, 1);


        views.setClickListener("showSearchAllPlaylist", this.showSearchListener, null);

        views.setClickListener("btnCreatePlaylist", this.createListener, null);

        // The search field stays hidden until showSearchAllPlaylist is tapped.
        Boolean hidden = false;
        views.setVisibility("isShowSearchFieldPlaylistAll", hidden);

        // The search field is looked up twice, once for each listener, and both attachments are
        // skipped when the skin has no such view.
        this.searchField = (EditText) views.getFirstView("searchAllPlaylist");
        if (searchField != null) {
            TextView.OnEditorActionListener editorListener = new EditorActionHandler(1, this);
            searchField.setOnEditorActionListener(editorListener);

        }

        TextWatcher textWatcher = new TextChangeWatcher(1, this);
        EditText editTextView = (EditText) views.getFirstView("searchAllPlaylist");
        if (editTextView != null) {
            editTextView.addTextChangedListener(textWatcher);
        }
    }

    @Override
    public final void onResume() {

    }

    @Override
    public final void onShown() {

    }

    @Override
    public final void onHidden() {

    }
}
