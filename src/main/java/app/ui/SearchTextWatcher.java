/*
 * Filters or searches as the user types, dispatching on kind to the friends list (0), the groups
 * list (1), main search (2) or a playlist popup (any other value), with target cast to the
 * matching type.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.tordania.syxme.vkmp.ActivityFriends;
import com.tordania.syxme.vkmp.ActivityGroups;
import com.tordania.syxme.vkmp.MainActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public SearchTextWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (kind) {
            case 0: {
                ActivityFriends self = (ActivityFriends) target;
                self.adapter.getFilter().filter(s);
                return;
            }
            case 1: {
                ActivityGroups self = (ActivityGroups) target;
                self.adapter.getFilter().filter(s);
                return;
            }
            case 2: {
                MainActivity a = (MainActivity) target;
                // Main search ignores empty input and needs at least two characters in the search
                // field and an existing playlist adapter; typing "a" does nothing, while "ab" runs
                // a search.
                if (s.length() <= 0) return;
                if (String.valueOf(((EditText) a.skinLayout.getFirstView("searchText")).getText()).length() <= 1 ||
                        a.playlistAdapter == null) return;
                a.player.search(String.valueOf(((EditText) a.skinLayout.getFirstView("searchText")).getText()));
                // Results go to playlist 0, which is opened and scrolled to the top.
                a.playlistController.openPlaylist(0);
                a.playlistsView.scrollToPosition(0);
                return;
            }
            default: {
                PlaylistPopup self = (PlaylistPopup) target;
                self.playlistAdapter.getFilter().filter(s);
                return;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
