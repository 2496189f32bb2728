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
import app.tasks.HandlerTask;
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
        this.mainActivity.playbackService.playerController.playFrom(this.mainActivity.currentAdapter.playlist, position);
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
            TrackList playlist = activity.cachedTracks;
            String logTag = activity.logTag;
            // Only a non-empty cache can start playback. Any existing MAIN playlist is dropped
            // before the cached player is bound.
            if (playlist != null && playlist.getCount() > 0) {
                if (activity.player.findPlaylist("MAIN") != null) {
                    activity.player.removePlaylist("MAIN", false);
                }
                activity.showToast("Загрузка кэша");
                Log.d(logTag, "Загрузка кэша");
                activity.playlistController.resetToMain();
                activity.playlistController.openPlaylist(activity.player.indexOfKey("CACHE"));
                activity.setLoadingHidden(Boolean.TRUE);
                return;
            }
            activity.setLoadingHidden(Boolean.TRUE);
            activity.showToast("Для первого запуска нужен интернет или кэшированные песенки");
            Log.d(logTag, "Сканирование кэш");
            return;
        }
        if (activity.authClient.loadAuth2()) {
            activity.offlineMode = false;
            activity.userId = Long.parseLong(activity.authClient.authStore.userId);
            activity.buildSessionToken();
            activity.storedId = String.valueOf(activity.userId);
            Player player = activity.player;
            String.valueOf(activity.userId);
            // userState.userId and idView receive the same id as activity.userId.
            long userid = activity.userId;
            TextView textView = activity.userIdView;
            if (textView != null) {
                textView.setText(String.valueOf(userid));
            }
            activity.playlistController.resetToMain();
            TypedAdapter cacheManager = activity.authClient.executor;
            // Register the hashes of all tracks already in the cache playlist
            try {
                for (Track track : (ArrayList<Track>) player.findPlaylist("CACHE").tracks.items) {
                    String hash = track.hash;
                    // Adds lock on cacheManager, so other code touching its hashes must lock the
                    // same object.
                    synchronized (cacheManager) {
                        ((HashSet) cacheManager.value).add(hash);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.ensureMainPlaylist();
            Object photoSizes = PlaylistLoader.photoSizes;
            PlaylistLoader.loadMainPlaylist(player, false, 0L, activity.authClient, new MainActivityListener(activity, 8));
            // The config is read synchronously first, so it has a value before the start-up check
            // runs on its own thread.
            activity.config = activity.storage.loadConfig();
            activity.startupState.start();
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
        if (Preconditions.areEqual(activity.authClient.authStore.exchangeToken, "NO_LOGIN")) {
            // android_id can be null, in which case "---" is shown instead.
            String string = Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), "android_id");
            TextView textView2 = activity.userIdView;
            if (textView2 != null) {
                if (string == null) {
                    string = "---";
                }
                textView2.setText(string);
            }
            activity.config = activity.storage.loadConfig();
            activity.startupState.start();
            activity.offlineMode = true;
            // new Handler() binds to the calling thread's Looper, so this path must run on a
            // thread that has one.
            Handler handler = new Handler();
            activity.player.removePlaylist("MAIN", false);
            new Thread(new BackgroundTask(0, activity.secondaryStorage, new HandlerTask(15, activity, handler))).start();
            return;
        }
        activity.startActivityForResult(new Intent(activity, AuthActivity.class), 1);
    }
}
