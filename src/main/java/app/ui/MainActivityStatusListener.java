/*
 * Sets the activity's panelIdle flag from status reports: true only for state 0, false for any
 * other value.
 */
package app.ui;

import com.tordania.syxme.vkmp.MainActivity;

import app.status.StatusListener;

// Stores whether the reported status is 0
public final class MainActivityStatusListener implements StatusListener {
	public final MainActivity activity;

	public MainActivityStatusListener(MainActivity act) {
		activity = act;
	}

	@Override
	public final void onStatusChanged(int state) {
		if (state == 0) {
			activity.panelIdle = true;
		} else {
			activity.panelIdle = false;
		}
	}
} // end class MainActivityStatusListener
