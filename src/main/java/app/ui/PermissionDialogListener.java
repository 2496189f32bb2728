/*
 * Handles the two answers of a storage permission dialog on MainActivity. Mode 0 opens the system
 * app-details settings so the permission can be granted by hand. Any other mode gives up on shared
 * storage and re-runs the permission check.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.tordania.syxme.vkmp.MainActivity;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MainActivity mainActivity;

    public PermissionDialogListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:com.tordania.syxme.vkmp"));
                // Request code 415 tags the result delivered to MainActivity when the settings
                // screen returns.
                this.mainActivity.startActivityForResult(intent, 415);
                return;
            default:
                // Both the stored preference and the in-memory useAppCacheOnly field are set
                // before checkStoragePermission is called again.
                this.mainActivity.storage.putBoolean("isUsingOnlyAppCacheDirectory", Boolean.TRUE);
                this.mainActivity.useAppCacheOnly = true;
                this.mainActivity.checkStoragePermission();
                return;
        }
    }
}
