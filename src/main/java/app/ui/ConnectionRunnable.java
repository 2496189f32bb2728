/*
 * Reports the outcome of a connection check or continues startup, chosen by kind. Kinds 0 and 1
 * take a MainActivityListener and clear the activity's checkingConnection flag, which lets a later
 * player error start a new check; kind 1 also warns and stops playback. Any other kind takes the
 * MainActivity itself and starts its startupState.
 */
package app.ui;

import android.util.Log;

import com.tordania.syxme.vkmp.MainActivity;

// Обработчики событий интернет соединения и завершения запуска
public final class ConnectionRunnable implements Runnable {
	public final int kind;
	
	/**
	 * Cast per kind: MainActivityListener for kinds 0 and 1, MainActivity otherwise.
	 */
	public final Object target;

    public ConnectionRunnable(int n, Object b){
		kind = n;
		target = b;
    }

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				MainActivity activity = ((MainActivityListener)target).activity;
				Log.d(activity.logTag, "INTERNET AVIABLE");
				activity.checkingConnection = false;
				break;
			}
			case 1: {
				MainActivity activity = ((MainActivityListener)target).activity;
				Log.d(activity.logTag, "INTERNET NOT");
				activity.showToast("Отсутствует интернет");
				if (activity.playbackService != null) {
					activity.playbackService.stopPlayback();
				}
				activity.checkingConnection = false;
				break;
			}
			default: {
				MainActivity activity = (MainActivity)target;
				activity.startupState.start();
			}
		}
	}

} // end class
