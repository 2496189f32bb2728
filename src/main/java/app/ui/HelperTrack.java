package app.ui;

import com.tordania.syxme.vkmp.MainActivity;

import app.audio2.PlaybackService;

/**
 * Kind 3 runs on the UI thread for each GetProgressAudio broadcast (ActivityActionReceiver 0): the
 * elapsed and total time labels follow the service's position.
 */
public final class HelperTrack implements Runnable {
    public final int kind;
    public final ActivityActionReceiver receiver;

    public HelperTrack(int kind, ActivityActionReceiver receiver) {
        this.kind = kind;
        this.receiver = receiver;
    }

    private static String formatTime(int ms) {
        int s = ms / 1000;
        return (s / 60) + ":" + (s % 60 < 10 ? "0" : "") + (s % 60);
    }

    @Override
    public final void run() {
        MainActivity activity = receiver.activity;
        PlaybackService service = activity.playbackService;
        if (service == null) {
            return;
        }
        activity.skinLayout.setText2("labelTimeStartCurrent", formatTime(service.getPosition()));
        activity.skinLayout.setText2("labelTimeEndCurrent", formatTime(service.getDuration()));
    }
}
