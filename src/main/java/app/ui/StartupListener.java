package app.ui;

import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import app.adapters.OnItemClickListener;
import app.audio.PlaylistLoader;
import app.ebml.TypedAdapter;
import app.player.TrackList;
import app.player.Player;
import app.player.Track;
import app.prefs.AppStorage;
import app.task.HandlerTask;
import app.util.Preconditions;
import com.tordania.syxme.vkmp.AuthActivity;
import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.VersionInformation;

import java.util.ArrayList;
import java.util.HashSet;

public final class StartupListener implements OnItemClickListener {
    public final MainActivity mainActivity;

    public StartupListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * Plays the tapped position within the playlist held by playlistState.current.
     */
    @Override
    public final void onItemClick(int position) {
        this.mainActivity.playbackService.playerController.play(this.mainActivity.playlistState.current, position);
    }

    /**
     * Offline starts from the cached playlist. Online with an authorized session loads the
     * account. A NO_LOGIN account runs in offline mode showing the device android_id. Any other
     * state opens AuthActivity with request code 1.
     */
    public final void handleStartup(boolean isOnline) {
        MainActivity activity = this.mainActivity;
        if (!isOnline) {
            // Set before both offline outcomes, so it is true whether or not the cache can play.
            activity.startupPending = true;
            TrackList playlist = activity.cachedPlaylist;
            String logTag = activity.logTag;
            // Only a non-empty cache can start playback. Any existing MAIN playlist is dropped
            // before the cached player is bound.
            if (playlist != null && playlist.count() > 0) {
                if (activity.player.findPlaylist("MAIN") != null) {
                    activity.player.removePlaylist("MAIN", false);
                }
                activity.showMessage("Загрузка кэша");
                Log.d(logTag, "Загрузка кэша");
                activity.notifier.bindCachedPlayer(activity.player, false);
                activity.startPlaybackFromCache();
                activity.setStartupFlag(true);
                return;
            }
            activity.setStartupFlag(true);
            activity.showMessage("Для первого запуска нужен интернет или кэшированные песенки");
            Log.d(logTag, "Сканирование кэш");
            return;
        }
        if (activity.session.isAuthorized()) {
            activity.offlineMode = false;
            activity.userId = activity.session.account.id;
            activity.refreshUserInfo();
            activity.userIdText = String.valueOf(activity.userId);
            Player player = activity.player;
            String.valueOf(activity.userId);
            // userState.userId and idView receive the same id as activity.userId.
            long userid = activity.userState.userId = activity.userId;
            TextView textView = activity.idView;
            if (textView != null) {
                textView.setText(String.valueOf(userid));
            }
            activity.notifier.bindPlayer(player, activity.offlineMode);
            TypedAdapter cacheManager = (TypedAdapter) activity.session.caches.hashRegistry;
            // Register the hashes of all tracks already in the cache playlist
            try {
                for (Track track : (ArrayList<Track>) player.findPlaylist("CACHE").list.items) {
                    String hash = track.hash;
                    // Adds lock on cacheManager, so other code touching its hashes must lock the
                    // same object.
                    synchronized (cacheManager) {
                        ((HashSet) cacheManager.hashes).add(hash);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.queueController.update();
            Object photoSizes = PlaylistLoader.photoSizes;
            PlaylistLoader.loadMainPlaylist(player, false, 0L, activity.session, new MainActivityListener(activity, 8));
            StatusHolder statusHolder = activity.statusHolder;
            // The status is read synchronously first, so current has a value before ConfigLoadTask
            // runs on its own thread.
            statusHolder.current = statusHolder.provider.read();
            new Thread(new ConfigLoadTask(statusHolder, 1)).start();
            AppStorage prefs = activity.storage;
            Boolean defaultValue = Boolean.FALSE;
            // The version screen shows once: the flag is stored true before it opens. full_screen
            // is reset to false at the same time.
            if (!prefs.getBoolean("ver_info_7.5.4", defaultValue)) {
                activity.storage.putBoolean("ver_info_7.5.4", Boolean.TRUE);
                activity.storage.putBoolean("full_screen", defaultValue);
                activity.startActivity(new Intent(activity, VersionInformation.class));
                return;
            }
            return;
        }
        if (Preconditions.areEqual(activity.session.account.loginState, "NO_LOGIN")) {
            // android_id can be null, in which case "---" is shown instead.
            String string = Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), "android_id");
            TextView textView2 = activity.idView;
            if (textView2 != null) {
                if (string == null) {
                    string = "---";
                }
                textView2.setText(string);
            }
            StatusHolder statusHolder2 = activity.statusHolder;
            statusHolder2.current = statusHolder2.provider.read();
            new Thread(new ConfigLoadTask(statusHolder2, 1)).start();
            activity.offlineMode = true;
            // new Handler() binds to the calling thread's Looper, so this path must run on a
            // thread that has one.
            Handler handler = new Handler();
            activity.player.removePlaylist("MAIN", false);
            new Thread(new BackgroundTask(0, activity.configStorage, new HandlerTask(15, activity, handler))).start();
            return;
        }
        activity.startActivityForResult(new Intent(activity, AuthActivity.class), 1);
    }
}
