/*
 * Handles a dialog button chosen by buttonType: 0 closes the dialog, 1 closes it and opens the
 * vip_accaunt screen, and any other value finishes the MainActivity.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.vip_accaunt;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int buttonType;
    public final MainActivity activity;

    public DialogClickListener(MainActivity activity, int buttonType) {
        this.buttonType = buttonType;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (buttonType) {
            case 0:
                dialog.dismiss();
                dialog.cancel();
                break;
            case 1:
                dialog.dismiss();
                dialog.cancel();
                MainActivity a = activity;
                a.startActivity(new Intent(a, vip_accaunt.class));
                break;
            default:
                // Any buttonType other than 0 or 1 closes the whole activity, not just the dialog.
                activity.finish();
                break;
        }
    }
}
