/*
 * Wires the MainActivity to the playback service once bound: stores the service, syncs the volume
 * bar, attaches the activity's listeners and controllers, replays the current playback state to
 * the UI, then runs any pending MainActivityRunnable. Disconnection only clears the bound flag.
 */
package app.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.SeekBar;

import com.tordania.syxme.vkmp.MainActivity;

import app.audio2.PlaybackBinder;
import app.audio2.PlaybackController;
import app.audio2.PlaybackService;

public final class MainServiceConnection implements ServiceConnection {
    public final MainActivity a;

    public MainServiceConnection(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder iBinder) {
        MainActivity a = this.a;
        MainActivity.log("onServiceConnected");

        // The service is only taken from the binder for the exoplayer and mediaplayer audio
        // methods; for any other value the previous reference is kept.
        if (a.audioMethod.equals("exoplayer")) {
            a.playbackService = ((PlaybackBinder) iBinder).service;
        } else if (a.audioMethod.equals("mediaplayer")) {
            a.playbackService = ((PlaybackBinder) iBinder).service;
        }

        a.serviceBound = true;
        PlaybackService ps = a.playbackService;
        if (ps != null) {
            ps.joinProgressThread();
            SeekBar volume = (SeekBar) a.skinLayout.getFirstView("volume");
            if (volume != null) {
                float maxVolume = volume.getMax();
                float currentVolume = a.playbackService.getVolume();
                // Volume maps linearly onto the seek bar: a volume of 0.5 with a max of 100 sets
                // progress 50.
                volume.setProgress(Math.round(currentVolume * maxVolume));
            }
        }

        a.playbackService.loadControl.owner = a.mainListener;
        a.playbackService.loadControl.client = a.authClient;
        a.playlistController.playerHost = a.playbackService;

        a.playbackService.eventBus.listeners.add(a.playlistController.cacheListener);
        a.playbackService.eventBus.listeners.add(a.secondListener);

        PlaybackController pc = a.playbackService.playerController;
        // Replays playlist, position and playing status only when a real track is loaded and the
        // queue is not the main queue, so the UI catches up with playback already under way in the
        // service.
        if (pc.currentTrack != pc.unknownTrack && pc.currentQueue != pc.mainQueue) {
            pc.host.notifyPlaylistChanged(pc.currentQueue);
            pc.host.notifyAudioPosition(pc.currentQueue, pc.currentTrack, pc.currentIndex);

            pc.host.notifyPlayingStatusChanged(pc.currentQueue,
                    pc.currentTrack, pc.currentIndex,
                    ((PlaybackService) pc.host.value).playing);
        }

        MainActivityRunnable r = a.pendingRunnable;
        if (r != null) {
            try {
                // The field is cleared before running, so the runnable runs once even if it
                // throws; failures are printed.
                a.pendingRunnable = null;
                r.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        a.serviceBound = false;
    }
}
