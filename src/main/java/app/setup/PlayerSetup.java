package app.setup;

import android.os.Handler;

import app.audio2.PlaybackCallback;
import app.player.Playlist;
import app.prefs.AppStorage;

import streamproxy.AudioStreamTask;

/**
 * What the playback service knows about the signed-in user: the API client, the screen that owns
 * the service, and the loader of playlists whose tracks are not yet in memory.
 */
public final class PlayerSetup {
    // The music site scraper, made on first use and then shared.
    public static AppStorage storage;
    // The signed-in VkAuthClient, or null without login.
    public Object client;
    public Object owner;

    /**
     * A playlist already shown is answered at once; otherwise its tracks are loaded on a thread
     * and the answer comes back on the calling thread's looper.
     */
    public final void loadPlaylist(Playlist playlist, PlaybackCallback callback) {
        if (playlist.visible) {
            callback.onStateChange(true, false);
            return;
        }
        new Thread(new AudioStreamTask(this, playlist, new Handler(), callback, 5)).start();
    }
}
