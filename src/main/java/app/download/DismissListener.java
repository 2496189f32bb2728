/*
 * When the dialog it listens to is dismissed, it also dismisses the owner's pendingDialog if one
 * is set.
 */
package app.download;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
   public final StreamSettingsDialog owner;

   public DismissListener(StreamSettingsDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      Dialog dialog = this.owner.pendingDialog;
      if (dialog != null) {
         dialog.dismiss();
      }

   }
}
