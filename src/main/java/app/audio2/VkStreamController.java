/*
 * Loads a stream mix for one client on a background thread and reports the result through a single
 * pending callback. The stored stream client counts as valid only while it is still the host's
 * client and streamId matches that client's user id. startStream stores the callback and starts at
 * most one worker, handing it the current generation. reset increments generation, interrupts the
 * worker and fails any pending callback.
 */
package app.audio2;

import android.os.Handler;
import android.os.Looper;

import app.auth.step.VkAuthClient;
import app.media2.MediaHelper;
import app.player.Playlist;
import app.player.Track;
import app.request.RequestParams;
import app.setup.PlayerSetup;
import app.ui.SectionLoadTask;

import java.util.ArrayList;

import org.json.JSONArray;

public final class VkStreamController {
    public final PlayerSetup host;
    public final PlaybackController source;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Playlist playlist;
    public VkAuthClient stream;
    public String streamId;
    public String cacheKey;
    public StreamSettings cachedSettings;
    public VkAuthClient pendingStream;
    public Callback callback;
    public Thread worker;
    public boolean cancelled;
    public int counter;
    public boolean released;
    public boolean hasCallback;
    public boolean running;
    public int generation;

    public VkStreamController(PlayerSetup host, PlaybackController source) {
        this.host = host;
        this.source = source;
    }

    /**
     * Asks for up to 20 mix tracks and sends options only when non-null; any exception from the
     * call or from parsing empties the list, so a failure yields an empty list rather than a
     * partial one.
     */
    public static ArrayList fetchMixAudios(VkAuthClient client, String options) {
        ArrayList<Track> tracks = new ArrayList<>();
        try {
            RequestParams params = new RequestParams(1);
            params.putInt(20, "count");
            if (options != null) {
                params.put("options", options);
            }
            JSONArray items = client.callApi("audio.getStreamMixAudios", params).json.getJSONArray("response");
            for (int i = 0; i < items.length(); i++) {
                Track track = MediaHelper.parseAudio(items.getJSONObject(i), client, "photo_135", "photo_600");
                // skip tracks that cannot be played
                if (!track.blocked && !track.url.isEmpty()) {
                    tracks.add(track);
                }
            }
        } catch (Exception e) {
            tracks.clear();
        }
        return tracks;
    }

    /**
     * The stored callback is invoked only when hasCallback is true, always with false; both fields
     * are cleared before the call, so a callback that starts a new stream is not wiped afterwards.
     */
    public void clearCallback() {
        Callback callback = hasCallback ? this.callback : null;
        this.callback = null;
        hasCallback = false;
        if (callback != null) {
            callback.onResult(false);
        }
    }

    public void reset() {
        // startStream gives each worker the generation it saw, so incrementing here makes that
        // value differ from the current one for any worker started earlier.
        generation++;
        Thread worker = this.worker;
        if (worker != null) {
            worker.interrupt();
        }
        this.worker = null;
        running = false;
        clearCallback();
        playlist = null;
        stream = null;
    }

    public void startStream(Callback result) {
        // Fails at once, without touching the stored callback, when the stream client is gone, no
        // longer the host's client, or there is no playlist.
        if (!hasValidSource() || playlist == null) {
            result.onResult(false);
            return;
        }
        callback = result;
        // A second call while a worker runs only replaces the callback and starts no new thread.
        if (running) return;
        running = true;
        int gen = generation;
        VkAuthClient client = stream;
        String body = null;
        // reuse the cached settings when they belong to the same client and stream
        if (cachedSettings != null && client == pendingStream && streamId.equals(cacheKey)) {
            StreamSettings playerData = cachedSettings;
            // Cached settings are serialized with their default selections; otherwise the task
            // gets a null body.
            body = playerData.toJson(playerData.defaultSelections());
        }
        Thread t = new Thread(new SectionLoadTask(this, client, body, gen), "VKStream");
        worker = t;
        t.start();
    }

    public boolean matchesSource(VkAuthClient client, String id) {
        // Unlike hasValidSource, this checks a given client and id and also fails once cancelled
        // is set.
        return !cancelled && client != null && host.client == client && id.equals(client.authStore.userId);
    }

    public boolean hasValidSource() {
        VkAuthClient client = stream;
        // streamId must be non-null whenever stream is set, since equals is called on it.
        return client != null && host.client == client && streamId.equals(client.authStore.userId);
    }
}
