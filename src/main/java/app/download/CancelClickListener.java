/*
 * Dialog button listener that only cancels the dialog it is attached to, as the Cancel button of a
 * prompt does.
 */
package app.download;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
