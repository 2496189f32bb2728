/*
 * Routes clicks on the stream settings dialog's controls to the owner, by the action code given at
 * construction.
 */
package app.download;

import android.view.View;

import app.audio2.StreamSettings;

public final class ClickActionListener implements View.OnClickListener {
   public final int action;
   public final StreamSettingsDialog owner;

   public ClickActionListener(StreamSettingsDialog owner, int action) {
      this.action = action;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      StreamSettingsDialog owner = this.owner;
      // Action 0 calls applySettings(true) only when settings exist and the selections differ from
      // their defaults; otherwise it loads the stream. Action 1 calls applySettings(false). Any
      // other code loads settings unless a load is running or settings already exist.
      switch (this.action) {
         case 0:
            StreamSettings settings = owner.settings;
            if (settings != null && !settings.defaultSelections().equals(owner.selections)) {
               owner.applySettings(true);
            } else {
               owner.loadStream();
            }
            break;
         default:
            if (owner.loading || owner.settings != null) {
               break;
            }

            owner.loadSettings();
            break;
         case 1:
            owner.applySettings(false);
      }

   }
}
