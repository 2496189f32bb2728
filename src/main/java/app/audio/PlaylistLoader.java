/*
 * Prepares the player's main playlist and starts loading it in the background. loadMainPlaylist
 * creates the "MAIN" playlist or clears its tracks, reads the track limit from default shared
 * preferences and runs an AudioPageLoader on a new thread with a main-looper Handler, so the
 * loader's callbacks reach the DownloadHost on the main thread. photoSizes is a shared list of
 * photo size keys.
 */
package app.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.auth.step.VkAuthClient;
import app.util.Preconditions;
import app.events.DownloadHost;
import app.media2.MediaHelper;
import app.player.HttpHeaders;
import app.player.Player;

import java.util.ArrayList;
import java.util.Arrays;

public final class PlaylistLoader {
    public static final ArrayList<String> photoSizes;

    static {
        new MediaHelper(28, 0);
        // Ordered from the largest numeric suffix to the smallest.
        String[] sizes = {"photo_1200", "photo_600", "photo_300", "photo_270", "photo_135", "photo_68", "photo_34"};
        photoSizes = new ArrayList<>(Arrays.asList(sizes));
    }

    public static void loadMainPlaylist(Player setPlaylist, boolean byId, long owner, VkAuthClient api, DownloadHost event) {
        Player player = setPlaylist;
        DownloadHost downloadHost = event;
        Preconditions.checkParameterNotNull(player, "setPlaylist");
        Preconditions.checkParameterNotNull(api, "api");
        HttpHeaders entries = new HttpHeaders(2);
        entries.entries = "MAIN";
        // Clearing happens here, before the loader thread starts, so old tracks are gone before
        // new ones are appended.
        if (player.findPlaylist("MAIN") == null) {
            player.insertPlaylist((String) entries.entries,
                    "\u0413\u043b\u0430\u0432\u043d\u044b\u0439 \u043f\u043b\u0435\u0439\u043b\u0438\u0441\u0442");
        } else {
            player.findPlaylist((String) entries.entries).tracks.items.clear();
        }
        player.findPlaylist((String) entries.entries).position = 26;
        // startPos holds twice the owner value as a string, e.g. owner 7 gives "14".
        player.findPlaylist((String) entries.entries).startPos = String.valueOf(2 * owner);
        Handler handler = new Handler(Looper.getMainLooper());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences((Context) api.storage.context);
        int maxCount = 2000;
        try {
            // The preference is stored as a string; a non-numeric value leaves the default of
            // 2000.
            maxCount = Integer.valueOf(preferences.getString("max_main_audio", String.valueOf(2000)));
        } catch (NumberFormatException e) {
        }
        new Thread(new AudioPageLoader(api, byId, owner, maxCount, handler, player, entries, downloadHost)).start();
    }
}
