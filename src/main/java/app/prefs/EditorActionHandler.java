/*
 * Closes the all-playlists search field when the keyboard's action key or Enter is used: focus is
 * cleared, the field's visibility flag is turned off and the soft keyboard is hidden. Returning
 * true marks the action as handled; any other action returns false and gets the default handling.
 */
package app.prefs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.download.PlaylistPopup;

/**
 * Search field of the all-playlists panel (app.download.PlaylistPopup, kind 1): an IME action or
 * Enter closes the field and the keyboard. The list is filtered while typing (TextChangeWatcher).
 */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final int kind;
    public final PlaylistPopup owner;

    public EditorActionHandler(int kind, PlaylistPopup owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Five IME actions count, as does a key event whose code is Enter; a null event with any
        // other action gives false.
        if (actionId != EditorInfo.IME_ACTION_GO
                && actionId != EditorInfo.IME_ACTION_DONE
                && actionId != EditorInfo.IME_ACTION_NEXT
                && actionId != EditorInfo.IME_ACTION_SEND
                && actionId != EditorInfo.IME_ACTION_SEARCH
                && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
            return false;
        }
        InputMethodManager inputManager = (InputMethodManager) owner.context.getSystemService("input_method");
        owner.views.getFirstView("searchAllPlaylist").clearFocus();
        owner.views.setVisibility("isShowSearchFieldPlaylistAll", false);
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, and the window token is taken from
        // owner.searchField.
        inputManager.hideSoftInputFromWindow(owner.searchField.getWindowToken(), 2);
        return true;
    }
}
