/*
 * Closes a search field when the keyboard confirms its input, for the main screen (mode 0, target
 * a MainActivity) or a PlaylistPopup (any other mode). Both branches accept the GO, DONE, NEXT,
 * SEND and SEARCH actions or an Enter key event and return false for anything else. On acceptance
 * the field loses focus, its skin visibility key is cleared and the keyboard is hidden; the
 * main-screen branch then runs searchTracks with null.
 */
package app.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tordania.syxme.vkmp.MainActivity;

// Обработчики событий на поисковом поле для приложения
public final class EditorActionHandler implements TextView.OnEditorActionListener {
	public final int mode;
	
	/**
	 * Its type depends on mode; a mismatch fails with ClassCastException at the cast.
	 */
	public final Object target;
	
	public EditorActionHandler(int mode, Object b){
		this.mode = mode;
		target = b;
	}
	
	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		int m = this.mode;
		Object b = target;
		switch(m){
			case 0: // search field of the main screen
				if (actionId != EditorInfo.IME_ACTION_GO
					&& actionId != EditorInfo.IME_ACTION_DONE
					&& actionId != EditorInfo.IME_ACTION_NEXT
					&& actionId != EditorInfo.IME_ACTION_SEND
					&& actionId != EditorInfo.IME_ACTION_SEARCH
					&& (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)){
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs.
                    return false;
				}
				MainActivity e = (MainActivity)b;
				InputMethodManager imm = (InputMethodManager)e.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Focus is cleared and the field hidden before the keyboard is dismissed, so the
				// keyboard is dismissed through the field's own window token.
				e.skinLayout.getFirstView("searchText").clearFocus();
				e.searchFieldShown = false;
				e.skinLayout.setVisibility("isShowSearchField", e.searchFieldShown);
				// getSystemService may return null, so the keyboard is hidden only when a manager
				// was obtained.
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// The search runs only after the field is hidden and the keyboard dismissed.
				e.searchTracks(null);
				return true;
			default:  // search field of PlaylistPopup
				if(actionId != EditorInfo.IME_ACTION_GO
					&& actionId != EditorInfo.IME_ACTION_DONE
					&& actionId != EditorInfo.IME_ACTION_NEXT
					&& actionId != EditorInfo.IME_ACTION_SEND
					&& actionId != EditorInfo.IME_ACTION_SEARCH
					&& (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                    return false;
				}
				PlaylistPopup newd = (PlaylistPopup)b;
				InputMethodManager crimm =(InputMethodManager)newd.context.getSystemService(Context.INPUT_METHOD_SERVICE);
				newd.searchLayout.getFirstView("searchAllPlaylist").clearFocus();
				newd.searchLayout.setVisibility("isShowSearchFieldPlaylistAll", false);
				// The window token comes from the popup's searchField rather than from the view
				// that raised the event.
				crimm.hideSoftInputFromWindow(newd.searchField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return true;
		}
	} // end onEditorAction
}
