/*
 * Finishes the main activity whenever the dialog it is attached to is cancelled, such as by the
 * back key or a touch outside it.
 */
package app.ui;

import android.content.DialogInterface;

import com.tordania.syxme.vkmp.MainActivity;

// Закрывает активити при отмене диалога
public final class ExitOnCancelListener implements DialogInterface.OnCancelListener {
	public final MainActivity activity;

	public ExitOnCancelListener(MainActivity mainActivity) {
	   activity = mainActivity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
        activity.finish();
	}
}
