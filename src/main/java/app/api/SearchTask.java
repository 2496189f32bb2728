package app.api;

import app.auth.step.ApiResponse;
import app.auth.step.VkAuthClient;
import app.media2.MediaHelper;
import app.player.Playlist;
import app.request.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches tracks with audio.search on a worker thread and fills the given playlist (the SEARCH
 * playlist of the main screen) with the results, replacing what it held. The end is reported
 * through the callback: success false when the API answers with an error, such as for an empty
 * query, or cannot be reached.
 */
public final class SearchTask implements Runnable {
    public final int kind;
    public final VkAuthClient api;
    public final Playlist playlist;
    public final String query;
    public final SearchCallback callback;

    public SearchTask(VkAuthClient api, Playlist playlist, String query, SearchCallback callback, int kind) {
        this.kind = kind;
        this.api = api;
        this.playlist = playlist;
        this.query = query;
        this.callback = callback;
    }

    @Override
    public final void run() {
        RequestParams params = new RequestParams(1);
        params.put("q", this.query);
        params.putInt(1, "auto_complete");
        params.putInt(300, "count");
        ApiResponse response = this.api.callApi("audio.search", params);
        if (response.error) {
            this.callback.deliver(false, 0);
            return;
        }
        int found = 0;
        try {
            JSONArray items = response.json.getJSONObject("response").getJSONArray("items");
            // The old results go only once the new ones are in hand.
            this.playlist.clearTracks();
            for (int i = 0; i < items.length(); i++) {
                JSONObject audio = items.getJSONObject(i);
                this.playlist.addTrack(MediaHelper.parseAudio(audio, this.api, "photo_135", "photo_600"));
                found++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.callback.deliver(false, found);
            return;
        }
        this.callback.deliver(true, found);
    }
}
