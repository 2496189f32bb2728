/*
 * Click handler for the playlist popup's toolbar. Kind 0 reveals the search field, focuses it and
 * asks for the soft keyboard. Any other kind opens the create-playlist dialog and passes it a
 * PlaylistPickListener of kind 2.
 */
package app.download;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.prefs.PlaylistDialog;
import app.skin.SkinLayout;

import com.tordania.syxme.vkmp.MainActivity;

public final class ToolbarClickListener implements View.OnClickListener {
    public final PlaylistPopup owner;
    public final int kind;

    public ToolbarClickListener(PlaylistPopup owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The default label comes first, but Java still matches case 0 whatever the label order,
        // so only non-zero kinds reach the create branch.
        switch (kind) {
            default: {
                MainActivity activity = owner.activity;
                PlaylistDialog dialog = new PlaylistDialog(activity.player, owner.context, activity.getSkin(), activity.db);
                dialog.showCreatePlaylistDialog(null, 0, new PlaylistPickListener(owner, 2));
                break;
            }
            case 0: {
                Boolean visible = true;
                SkinLayout views = owner.views;
                views.setVisibility("isShowSearchFieldPlaylistAll", visible);

                // The keyboard is requested only when the field actually takes focus, and a
                // missing input service is skipped.
                if (views.getFirstView("searchAllPlaylist").requestFocus()) {
                    InputMethodManager inputManager = (InputMethodManager) owner.context.getSystemService("input_method");
                    if (inputManager != null) {
                        inputManager.showSoftInput(views.getFirstView("searchAllPlaylist"), InputMethodManager.SHOW_IMPLICIT);
                    }
                }
                break;
            }
        }
    }
}
