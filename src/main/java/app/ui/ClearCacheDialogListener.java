/*
 * Handles both buttons of the clear-cache confirmation. Kind 0 only closes the dialog. Any other
 * kind deletes cached files, empties the playlist database and then reports result code 37 to the
 * hosting activity.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.prefs.AppStorage;
import app.storage.PlaylistDatabase;

import java.io.File;

public final class ClearCacheDialogListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final SkinPreferenceFragment fragment;

   public ClearCacheDialogListener(SkinPreferenceFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   public final void onClick(DialogInterface dialog, int which) {
      int kind = this.kind;
      switch(kind) {
      case 0:
         dialog.dismiss();
         dialog.cancel();
         break;
      default:
         SkinPreferenceFragment fragment = this.fragment;
         // Only files whose names start with _vk are removed, recursively. Other files survive.
         File storageDir = AppStorage.getStorageDir(fragment.context);
         if(storageDir.exists()) {
            SkinPreferenceFragment.deleteVkFiles(storageDir);
         }

         SQLiteDatabase database = (new PlaylistDatabase(fragment.context, storageDir.getAbsolutePath())).getWritableDatabase();
         // A null selection deletes every row, so both tables end up empty but keep their schema.
         database.delete("audios", (String)null, (String[])null);
         database.delete("playlists", (String)null, (String[])null);
         database.close();
         Intent intent = new Intent();
         fragment.getActivity().setResult(37, intent);
         dialog.dismiss();
         dialog.cancel();
      }

   }
}
