package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.tordania.syxme.vkmp.update;

/**
 * Buttons of the start-up dialogs: kind 1 "Обновить" opens the update screen in auto mode; kind 0
 * ("в другой раз") and kind 2 (message OK) only close the dialog.
 */
public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final StartupState state;
    public final int kind;

    public UpdateDialogClickListener(StartupState state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1: {
                Intent intent = new Intent(state.uiContext, update.class);
                intent.putExtra("auto", true);
                state.uiContext.startActivity(intent);
                dialog.dismiss();
                return;
            }
            default:
                dialog.dismiss();
        }
    }
}
