/*
 * Seek bar listener shared by two screens, selected by mode. Mode 0 drives player volume on
 * MainActivity and marks when the user is dragging. Any other mode sets a SleepTimer duration and
 * starts the timer when the drag ends. The activity is cast on every callback, so it must match
 * the mode.
 */
package app.ui;

import android.app.Activity;
import android.widget.SeekBar;

import app.audio2.PlaybackService;
import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.SleepTimer;

public final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final Activity activity;

    public SeekListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.activity;
                if (fromUser) {
                    PlaybackService iService = mainActivity.playbackService;
                    if (iService != null) {
                        // Volume is progress over the bar's maximum, giving 0.0 to 1.0; for
                        // example, 30 on a max of 100 gives 0.3. Math.max(1, …) avoids division by
                        // zero when max is 0. Only user changes apply, and they are ignored while
                        // no playback service is set.
                        iService.setVolume(((float) progress) / ((float) Math.max(1, seekBar.getMax())));
                        return;
                    }
                    return;
                }
                return;
            default:
                SleepTimer sleepTimer = (SleepTimer) this.activity;
                // Progress is in minutes, the timer keeps seconds
                sleepTimer.seconds = progress * 60;
                // For example, progress 5 gives 300 seconds, which formatTime renders for the
                // label.
                sleepTimer.timeLabel.setText(SleepTimer.formatTime(sleepTimer.seconds));
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0:
                ((MainActivity) this.activity).seeking = true;
                return;
            default:
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0:
                ((MainActivity) this.activity).seeking = false;
                return;
            default:
                System.out.println("onStopTrackingTouch ");
                SleepTimer sleepTimer = (SleepTimer) this.activity;
                // The timer starts only when the finger lifts, not on each progress change, so it
                // starts once with the final duration.
                sleepTimer.startTimer();
                return;
        }
    }
}
