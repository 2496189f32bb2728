/*
 * Shows every playlist in a full-screen popup whose layout comes from the current skin's
 * popup_all_playlist.xml, with a hideable search field that filters the shared AllPlaylistAdapter
 * and a button that opens the playlist creation dialog. The constructor does all setup through
 * init_pupup, which fetches views by name from an ActivityController. Later calls such as
 * showAllPlaylists, updateSkin and hideSearch rely on that setup having run. The isSearchOpen flag
 * follows the search field's visibility, so onBackPressed can close the search first.
 */
package com.tordania.syxme.vkmp;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.adapters.AllPlaylistAdapter;
import com.tordania.syxme.vkmp.skinner.ActivityController;
import com.tordania.syxme.vkmp.skinner.Skin;
import com.tordania.syxme.vkmp.skinner.utils.DynamicLayoutInflator;
import com.tordania.syxme.vkmp.space.VPlayList;
import com.tordania.syxme.vkmp.space.editor.PlayListCreateDialog;

public class PopupAllPlaylist {
    private Context context;
    private MainActivity activity;
    private PopupWindow popupWindow;
    private View parent;
    private final VPlayList vpl;
    private Skin defSkin;
    private LayoutInflater inflater;
    public AllPlaylistAdapter playListAdapter;
    ActivityController AC;
    int spanCount = 3;
    RecyclerView playlists;
    /**
     * Set only after the PopupWindow has been created, so if inflation throws, isInit stays false
     * and updateSkin does nothing.
     */
    boolean isInit = false;
    private EditText searchField;
    /**
     * Kept in step with the visibility flag that showSearch and hideSearch push to the controller.
     */
    boolean isSearchOpen = false;

    View.OnClickListener showSearchAllPlaylist = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showSearch();
        }
    };

    View.OnClickListener btnCreatePlaylist = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            createPlaylist();
        }
    };

    public PopupAllPlaylist(Context context, View parent, VPlayList vpl, Skin defSkin, MainActivity activity) {
        this.context = context;
        this.activity = activity;
        this.parent = parent;
        this.vpl = vpl;
        this.defSkin = defSkin;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This one adapter instance is attached to the RecyclerView, filtered by the search text
        // and refreshed after a show or a playlist change.
        playListAdapter = new AllPlaylistAdapter(vpl, context, defSkin, null);
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 5;
        }
        // If building the layout throws, init_pupup prints the exception and returns early, so
        // popupWindow can stay null and isInit false.
        init_pupup();
    }

    private void init_pupup() {
        AC = new ActivityController();
        try {
            // The layout is inflated from the skin's XML rather than from app resources; passing
            // the controller in lets views be fetched afterwards by name with getViewBinder.
            View pupup_view = DynamicLayoutInflator.inflate(context, defSkin.getXmlIps("popup_all_playlist.xml"), null, AC, false);

            playlists = (RecyclerView) AC.getViewBinder("playlists");

            LinearLayoutManager loLayout = new LinearLayoutManager(context);
            playlists.setLayoutManager(loLayout);

            playlists.setAdapter(playListAdapter);
            // Keeps up to 10 spare item views of view type 0 for reuse while scrolling.
            playlists.getRecycledViewPool().setMaxRecycledViews(0, 10);

            // The last argument makes the popup focusable so the search EditText can take keyboard
            // input; MATCH_PARENT in both directions makes it cover the screen.
            popupWindow = new PopupWindow(pupup_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            isInit = true;

            // ADJUST_NOTHING keeps the popup layout from resizing or shifting when the soft
            // keyboard opens.
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);

            AC.bindOnClick("showSearchAllPlaylist", showSearchAllPlaylist);
            AC.bindOnClick("btnCreatePlaylist", btnCreatePlaylist);

            // The search field starts hidden, and this call also resets isSearchOpen to false.
            hideSearch();

            // инициализация поисковой строки
            searchField = (EditText) AC.getViewBinder("searchAllPlaylist");

            // Any of the search, done, go, next or send IME actions, or a hardware Enter key,
            // closes the search. Focus is cleared, the field is hidden and the keyboard is
            // dismissed, while the typed text and the filter it set stay in place.
            if (searchField != null) {
                searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_GO
                                || actionId == EditorInfo.IME_ACTION_NEXT
                                || actionId == EditorInfo.IME_ACTION_SEND
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            AC.getViewBinder("searchAllPlaylist").clearFocus();
                            hideSearch();
                            imm.hideSoftInputFromWindow(searchField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            handled = true;
                        }
                        // Returning true consumes the action so the editor skips its default
                        // handling; other actions return false and fall through.
                        return handled;
                    }
                });
            }

            ((EditText) AC.getViewBinder("searchAllPlaylist")).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each text change re-runs the adapter's Filter with the whole current text.
                    // Android's Filter runs asynchronously, and its matching rules live in
                    // AllPlaylistAdapter.
                    playListAdapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the field through the controller's linked visibility parameter, then asks for focus.
     * The soft keyboard is requested only when focus is granted and the InputMethodManager is
     * available.
     */
    private void showSearch() {
        isSearchOpen = true;
        AC.updateLinkParamsVisibility("isShowSearchFieldPlaylistAll", true);

        // получаем фокус и открываем клаву
        if (AC.getViewBinder("searchAllPlaylist").requestFocus()) {
            InputMethodManager mgr = (InputMethodManager) context.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
            if (mgr != null) {
                mgr.showSoftInput(AC.getViewBinder("searchAllPlaylist"), InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public void hideSearch() {
        isSearchOpen = false;
        AC.updateLinkParamsVisibility("isShowSearchFieldPlaylistAll", false);
    }

    /**
     * Only closes an open search field; when search is already hidden, this method does nothing.
     */
    public void onBackPressed() {
        if (isSearchOpen) {
            hideSearch();
        }
    }

    /**
     * Re-skins the adapter rows and the bound views, but only once the popup has been built.
     */
    public void updateSkin() {
        if (isInit) {
            playListAdapter.updateSkin();
            AC.updateSkin();
        }
    }

    /**
     * Refreshes the adapter before each show so that playlist changes made while the popup was
     * hidden appear. Gravity.TOP with zero offsets places the full-screen popup at the top of the
     * parent's window.
     */
    public void showAllPlaylists() {
        playListAdapter.notifyDataSetChanged();
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
    }

    /**
     * The dialog works on the same VPlayList and the activity's database, and its change callback
     * refreshes the list shown here.
     */
    public void createPlaylist() {
        PlayListCreateDialog plcd = new PlayListCreateDialog(vpl, context, defSkin, activity.db);
        plcd.showDialog(null, 0, new PlayListCreateDialog.onChangePlaylist() {
            @Override
            public void onChange() {
                playListAdapter.notifyDataSetChanged();
            }
        });
    }

    public void hide() {
        popupWindow.dismiss();
    }
}
