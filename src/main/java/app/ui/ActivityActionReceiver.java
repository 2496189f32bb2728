package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tordania.syxme.vkmp.MainActivity;

import app.player.Playlist;
import app.player.Player;
import app.task.TaskRunnable;

import java.util.ArrayList;

/**
 * Receives activity-level broadcasts; the handled action is chosen by {@code action}:
 * <ul>
 *   <li>0 — posts a {@link HelperTrack} task to the UI thread while the player service is present;</li>
 *   <li>1 — exits the application, removing its task where supported;</li>
 *   <li>2 — player status: track end, exit request and radio metadata;</li>
 *   <li>other values — player error codes.</li>
 * </ul>
 */
public final class ActivityActionReceiver extends BroadcastReceiver {
	/**
	 * Fixed at construction, so each registered receiver instance handles exactly one kind of
	 * broadcast.
	 */
	public final int action;
	public final MainActivity activity;

	public ActivityActionReceiver(MainActivity act, int status) {
		action = status;
		activity = act;
	}

	@Override
	public final void onReceive(Context c, Intent i) {
		switch(action) {
		case 0:
			// The task is skipped while the player service is absent or the activity is suspended.
			if (activity.playbackService != null && !activity.suspended) {
				activity.runOnUiThread(new HelperTrack(3, this));
			}
			break;
		case 1: // exit, removing the app task where supported
			System.out.println("EXIT_RECIVERRRRRRRRRRRRRRRRRRRRRRRRRRRRR");
			// finishAndRemoveTask needs API 21; older devices fall back to finishAffinity.
			if (Build.VERSION.SDK_INT >= 21) {
				activity.finishAndRemoveTask();
			} else {
				activity.finishAffinity();
			}
			break;
		case 2: // player status
			String playing = i.getStringExtra("playing");
			String endTrack = i.getStringExtra("endTrack");
			String updateImage = i.getStringExtra("updateImage");
			String update_metadata = i.getStringExtra("update_metadata");
			String exit_app = i.getStringExtra("exit_app");
			String radiometa = i.getStringExtra("radiometa");

			String artistRadio = null;
			String titleRadio = null;

			// Extras are compared as the strings "1"; a missing extra is null and is skipped.
			if (endTrack != null) {
				if (endTrack.equals("1")) {
					Player collection = activity.player;
					ArrayList playlists = collection.playlists;
					// The player is refreshed only when the current playlist still has tracks.
					if (playlists.size() > 0 && ((Playlist) playlists.get(collection.currentIndex)).tracks.getCount() != 0) {
						activity.updateBigPlayerInfo();
					}
				}
				if (endTrack.equals("0")) {
				}
			}

			if (exit_app != null) {
				if (exit_app.equals("1")) {
					activity.finish();
				}
			}

			// Only the presence of radiometa matters, not its value; artist and title may be null.
			if (radiometa != null) {
				artistRadio = i.getStringExtra("artist");
				titleRadio = i.getStringExtra("title");
				activity.skinLayout.setText2("labelArtistCurrent", artistRadio);
				activity.skinLayout.setText2("labelTitleCurrent", titleRadio);
			}

			Log.d(activity.logTag, "playing:" + playing + " endTrack:" + endTrack);
			break;
		default: // player error codes
			Log.d(activity.logTag, "EROOOR Событие на форме");
			// A missing code becomes -1, which matches no handled error.
			int code = i.getIntExtra("code", -1);
			// Error codes are ignored while a connection check is running.
			if (!activity.checkingConnection) {
				if (code == 10) {
					Log.d(activity.logTag, "PLAYEEEEEER : Ошибка mp3 файла");
					MainActivityListener listener = new MainActivityListener(activity, 9);
					Handler mainHandler = new Handler(Looper.getMainLooper());
					// The check is marked as running until ConnectionRunnable reports its outcome.
					activity.checkingConnection = true;
					// Runs on a new thread and is given a main-looper Handler.
					new Thread(new TaskRunnable(15, mainHandler, listener)).start();
				}
				if (code == 5) {
					activity.checkingConnection = false;
					Log.d(activity.logTag, "PLAYEEEEEER : Сервер недоступен");
				}
			}
		}
	}
} // end class ActivityActionReceiver
