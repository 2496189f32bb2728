/*
 * A slide window that lists the main activity's playlists and lets the user search them and create
 * new ones. The skin XML is inflated through DynamicLayoutInflator with AC. onWindowCreated then
 * finds views and binds clicks by string name, so it depends on that inflation having registered
 * those names. Typing in the search field filters the adapter on every change. Choosing an item
 * opens that playlist by index and closes the window. The options callback opens playlist options
 * and leaves the window open.
 */
package com.tordania.syxme.vkmp.windows;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.adapters.AllPlaylistAdapter;
import com.tordania.syxme.vkmp.adapters.ClickListenerPl;
import com.tordania.syxme.vkmp.skinner.ActivityController;
import com.tordania.syxme.vkmp.skinner.utils.DynamicLayoutInflator;
import com.tordania.syxme.vkmp.space.SlideWindow;
import com.tordania.syxme.vkmp.space.editor.PlayListCreateDialog;

public class SlideAllPlaylist extends SlideWindow {
    ActivityController AC = new ActivityController();

    String authorId, authorName;

    public AllPlaylistAdapter playListAdapter;

    String artist_cover;
    MainActivity mainActivity;

    RecyclerView playlists;
    int spanCount = 3;
    boolean isInit = false;
    boolean isFriend;
    private EditText searchField;

    public SlideAllPlaylist(MainActivity mainActivity, Context context, ViewGroup parent) {
        super(context, parent, false);

        this.mainActivity = mainActivity;
    }

    @Override
    public void onCreateView(AsyncLayoutInflater inflater, AsyncLayoutInflater.OnInflateFinishedListener listener) {

    }

    /**
     * Mirrors the last showSearch or hideSearch call.
     */
    boolean isSearchOpen = false;

    View.OnClickListener showSearchAllPlaylist = new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
            showSearch();
        }
    };

    View.OnClickListener btnCreatePlaylist = new View.OnClickListener() {
        @Override
        public void onClick(View p1) {
            createPlaylist();
        }
    };

    @Override
    public View onCreatePreloadView(LayoutInflater inflater, ViewGroup parent) {
        // Registers the named views of popup_all_playlist.xml with AC, so the later getViewBinder
        // and bindOnClick lookups can find them.
        return DynamicLayoutInflator.inflate(this.ctx,
                mainActivity.getSkin().getXmlIps("popup_all_playlist.xml"),
                parent,
                this.AC,
                true);
    }

    @Override
    public void onWindowCreated(View root) {
        // The adapter wraps mainActivity.Playlist, the same list given to PlayListCreateDialog.
        // That is why notifyDataSetChanged after creation shows the new playlist.
        playListAdapter = new AllPlaylistAdapter(
                mainActivity.Playlist,
                this.ctx,
                mainActivity.getSkin(),
                mainActivity.il);

        int Orientation = this.ctx.getResources().getConfiguration().orientation;

        if (Orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 5;
        }

        playlists = (RecyclerView) AC.getViewBinder("playlists");

        playlists.setLayoutManager(new LinearLayoutManager(ctx));
        playlists.setAdapter(playListAdapter);
        // At most 10 views of view type 0 are kept for reuse.
        playlists.getRecycledViewPool().setMaxRecycledViews(0, 10);

        isInit = true;

        playListAdapter.onSelectItem = new ClickListenerPl() {
            @Override
            public void cb(int id) {

                // The id from the adapter is used as a playlist index.
                mainActivity.mPlaylistGUIManager.openPlaylistByIndex(id);
                close();
            }
        };
        playListAdapter.onSelectItemOptions = new ClickListenerPl() {
            @Override
            public void cb(int id) {

                mainActivity.mPlaylistGUIManager.openOptionPlaylistByIndex(id);
            }
        };

        AC.bindOnClick("showSearchAllPlaylist", showSearchAllPlaylist);
        AC.bindOnClick("btnCreatePlaylist", btnCreatePlaylist);

        // The search field starts hidden and appears only after the search button is tapped.
        hideSearch();

        searchField = (EditText) AC.getViewBinder("searchAllPlaylist");

        if (searchField != null)
            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener(){
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // && binds tighter than ||, so this passes on any of the five IME actions, or
                    // on a non-null event that is an Enter key-down.
                    if(actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_NEXT
                            || actionId == EditorInfo.IME_ACTION_GO
                            || actionId == EditorInfo.IME_ACTION_SEND
                            || event != null
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){

                        InputMethodManager manager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Focus is cleared and the field hidden before the keyboard is dismissed
                        // through the field's window token.
                        AC.getViewBinder("searchAllPlaylist").clearFocus();
                        hideSearch();
                        manager.hideSoftInputFromWindow(searchField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // Returning true consumes the action. Other keys return false and keep
                        // their default handling.
                        return true;
                    }
                    return false;
                }
            });

        ((EditText) AC.getViewBinder("searchAllPlaylist")).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change is passed to the adapter's filter, including an empty string when
                // the text is cleared.
                playListAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Opens the create dialog over the shared playlist list and the database. Its onChange
     * callback refreshes the adapter so the new entry shows.
     */
    public void createPlaylist(){
        new PlayListCreateDialog(mainActivity.Playlist, ctx, mainActivity.getSkin(), mainActivity.db)
                .showDialog(null, 0, new PlayListCreateDialog.onChangePlaylist() {
                    @Override
                    public void onChange() {
                        playListAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * The field is made visible before focus is requested. The keyboard is shown only if the field
     * actually gains focus and the InputMethodManager is available.
     */
    private void showSearch(){
        isSearchOpen = true;
        AC.updateLinkParamsVisibility("isShowSearchFieldPlaylistAll", true);
        if (AC.getViewBinder("searchAllPlaylist").requestFocus()) {
            InputMethodManager imm = (InputMethodManager) this.ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(AC.getViewBinder("searchAllPlaylist"), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Only the visibility parameter and the flag change. Text in the field, and so the current
     * filter, is kept.
     */
    public void hideSearch() {
        isSearchOpen = false;
        AC.updateLinkParamsVisibility("isShowSearchFieldPlaylistAll", false);
    }

    /**
     * These lifecycle hooks do nothing in this window.
     */
    @Override
    public void onPreloadCreated(View root) { }
    @Override
    public void onWindowShow() { }
    @Override
    public void onWindowHide() { }
}
