/*
 * Handles the buttons of dialogs built for a ThemeElement screen, with the action fixed by type.
 * Type 0 just closes the dialog. Type 1 closes it and opens the vip_accaunt screen. Type 2, or any
 * other value, finishes the ThemeElement itself, as the update-required dialog's type 3 does.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.tordania.syxme.vkmp.ThemeElement;
import com.tordania.syxme.vkmp.vip_accaunt;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int type;
    public final ThemeElement themeElement;

    public DialogButtonListener(ThemeElement themeElement, int type) {
        this.type = type;
        this.themeElement = themeElement;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                dialog.dismiss();
                dialog.cancel();
                return;
            case 1:
                dialog.dismiss();
                dialog.cancel();
                this.themeElement.startActivity(new Intent(this.themeElement, vip_accaunt.class));
                return;
            case 2:
                this.themeElement.finish();
                return;
            default:
                this.themeElement.finish();
                return;
        }
    }
}
