/*
 * Closes an activity from a dialog button, chosen by mode. Mode 0 finishes it as a ThemeMarket.
 * Any other value dismisses the dialog and finishes it as a vip_accaunt. Nothing checks the
 * pairing, so a mismatched activity fails with ClassCastException on click.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.tordania.syxme.vkmp.ThemeMarket;
import com.tordania.syxme.vkmp.vip_accaunt;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Activity activity;

    public ExitDialogListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                ((ThemeMarket) this.activity).finish();
                return;
            default:
                dialog.dismiss();
                dialog.cancel();
                ((vip_accaunt) this.activity).finish();
                return;
        }
    }
}
