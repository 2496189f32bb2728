/*
 * Click handler shared by the all-playlists popup's buttons. Kind 0 reveals the search field and
 * opens the soft keyboard. Any other kind shows the create-playlist dialog, built from the popup's
 * player, context and skin and the activity's database.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.prefs.PlaylistDialog;
import app.collections.HttpSyncTask;
import app.player.Player;
import app.skin.SkinManager;
import app.storage.PlaylistDatabase;

public final class SearchClickListener implements View.OnClickListener {
   public final int kind;
   public final PlaylistPopup owner;

   public SearchClickListener(PlaylistPopup owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   public final void onClick(View view) {
      int kind = this.kind;
      PlaylistPopup owner = this.owner;
      switch(kind) {
      case 0:
         owner.searchLayout.setVisibility("isShowSearchFieldPlaylistAll", Boolean.TRUE);
         // The keyboard is requested only if the field actually took focus. getSystemService may
         // return null, so the result is checked.
         if(owner.searchLayout.getFirstView("searchAllPlaylist").requestFocus()) {
            InputMethodManager inputManager = (InputMethodManager)owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputManager != null) {
               inputManager.showSoftInput(owner.searchLayout.getFirstView("searchAllPlaylist"), InputMethodManager.SHOW_IMPLICIT);
            }
         }
         break;
      default:
         // The popup is wrapped in HttpSyncTask kind 2 and passed as the dialog's last argument.
         PlaylistDatabase database = owner.activity.db;
         Player player = owner.searchAdapterOwner;
         Context context = owner.context;
         SkinManager skinManager = owner.themeSource;
         (new PlaylistDialog(player, context, skinManager, database)).showCreatePlaylistDialog(null, 0, new HttpSyncTask(2, owner));
      }

   }
}
