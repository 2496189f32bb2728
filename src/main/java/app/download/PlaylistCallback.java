/*
 * Receives loaded stream settings for the dialog. If the dialog is still active, it replaces the
 * selections with the settings' defaults in their order, rebuilds the list and ends the loading
 * state.
 */
package app.download;

import app.audio2.ResultListener;
import app.audio2.StreamSettings;

import java.util.LinkedHashMap;

public final class PlaylistCallback implements ResultListener {
   public final StreamSettingsDialog owner;

   public PlaylistCallback(StreamSettingsDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void onResult(StreamSettings settings, String message) {
      StreamSettingsDialog owner = this.owner;
      if (owner.isDialogActive()) {
         if (settings != null) {
            owner.settings = settings;
            LinkedHashMap selections = owner.selections;
            selections.clear();
            selections.putAll(settings.defaultSelections());
            owner.rebuildList();
         }

         // A null message falls back to the default prompt; setLoading runs even when settings is
         // null.
         if (message == null) {
            message = "Выберите музыку под настроение";
         }

         owner.setLoading(message, false);
      }

   }
}
