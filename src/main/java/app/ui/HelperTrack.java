package app.ui;

import com.tordania.syxme.vkmp.MainActivity;

import app.audio2.PlaybackService;
import app.media2.MediaHelper;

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

    @Override
    public final void run() {
        MainActivity activity = receiver.activity;
        PlaybackService service = activity.playbackService;
        if (service == null) {
            return;
        }
        // the service counts in whole seconds, as the seek bar does
        activity.skinLayout.setText2("labelTimeStartCurrent", MediaHelper.formatDuration(service.getPosition()));
        activity.skinLayout.setText2("labelTimeEndCurrent", MediaHelper.formatDuration(service.getDuration()));
    }
}
