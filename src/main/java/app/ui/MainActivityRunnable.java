/*
 * Runs deferred MainActivity work: actionType 0 records the small player's measured height, and
 * any other value re-syncs the playback controller's queue with player playlist 0.
 * MainServiceConnection runs a pending instance once the service is connected.
 */
package app.ui;

import com.tordania.syxme.vkmp.MainActivity;

import app.player.Playlist;
import app.audio2.PlaybackController;
import app.audio2.PlaybackService;
import app.audio2.VkStreamController;

public final class MainActivityRunnable implements Runnable {
    public final MainActivity activity;
    public final int actionType; // 0: measure header, otherwise: check queue

    public MainActivityRunnable(MainActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (actionType) {
            case 0: {
                // getMeasuredHeight is 0 until the view has been measured, so this needs to run
                // after layout.
                activity.bottomBarHeight = activity.smallPlayerLayer.getMeasuredHeight();
                break;
            }
            default: {
                MainActivity a = activity;
                PlaybackService act = a.playbackService;
                if (act == null) return;
                PlaybackController pc = act.playerController;
                // Only acts while the controller is on its main queue; without a service reference
                // there is nothing to sync.
                if (pc.currentQueue != pc.mainQueue) return;

                int playlistId = 0;
                Playlist target = a.player.getPlaylist(playlistId);
                VkStreamController sc = pc.streamController;
                Playlist api = sc.playlist;
                boolean matched = (api != null && api == target);
                // The stream controller is reset unless it already serves playlist 0. The
                // controller switches to that playlist and notifies its host only when it isn't
                // current yet.
                if (!matched) {
                    sc.reset();
                }
                if (target != pc.currentQueue) {
                    pc.currentQueue = target;
                    pc.host.notifyPlaylistChanged(target);
                }
                break;
            }
        }
    }
}
