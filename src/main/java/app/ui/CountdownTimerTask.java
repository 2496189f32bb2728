package app.ui;

import android.os.CountDownTimer;

import app.audio2.PlaybackService;

import com.tordania.syxme.vkmp.adActivity;

/**
 * One-second countdown whose kind picks the owner: 1 is the ad screen's close timer, 2 the
 * playback service's sleep timer.
 */
public final class CountdownTimerTask extends CountDownTimer {
    public final Object owner;
    public final int kind;

    public CountdownTimerTask(Object owner, long millis, int kind) {
        super(millis, 1000L);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        int secondsLeft = (int) (millisUntilFinished / 1000L);
        if (kind == 1) {
            ((adActivity) owner).timerView.setText(String.valueOf(secondsLeft));
        } else {
            // The sleep receiver reports retryCount as the seconds still to go.
            ((PlaybackService) owner).retryCount = secondsLeft;
        }
    }

    @Override
    public void onFinish() {
        if (kind == 1) {
            adActivity activity = (adActivity) owner;
            // From here a click on the timer closes the ad screen.
            activity.canClose = true;
            activity.timerView.setText("Закрыть");
        } else {
            PlaybackService service = (PlaybackService) owner;
            service.retryCount = 0;
            service.stopPlayback();
        }
    }
}
