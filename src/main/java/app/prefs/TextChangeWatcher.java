package app.prefs;

import android.text.Editable;
import android.text.TextWatcher;

import app.download.PlaylistPopup;

/**
 * Search field of the all-playlists panel (app.download.PlaylistPopup, kind 1): each change
 * filters the panel's playlist list.
 */
public final class TextChangeWatcher implements TextWatcher {
    public final int kind;
    public final PlaylistPopup owner;

    public TextChangeWatcher(int kind, PlaylistPopup owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
