/*
 * Loads a user's or community's audio list into one playlist of the player and adds that owner's
 * playlists, in two phases. A single execute script call returns the first page of tracks and up
 * to 200 playlists; those are applied and onPageLoaded is posted through EventDispatch kind 0.
 * Further tracks are then fetched with audio.get calls at increasing offsets, bounded by the
 * requested count and the reported total, before onLoadComplete is posted with kind 1. If the
 * first response is flagged as an error, only a TaskRunnable with code 23 and the response is
 * posted.
 */
package app.audio;

import android.os.Handler;

import app.json.JsonUtil;

import app.auth.step.ApiResponse;
import app.auth.step.VkAuthClient;
import app.util.Preconditions;
import app.events.DownloadHost;
import app.media2.MediaHelper;
import app.request.RequestParams;
import app.player.HttpHeaders;
import app.player.Player;
import app.player.Playlist;
import app.task.TaskRunnable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AudioPageLoader implements Runnable {
    public final VkAuthClient api;
    public final boolean useOwnerId;
    public final long ownerId;
    public final int count;
    public final Handler handler;
    public final Player setPlaylist;
    public final HttpHeaders playlistInfo;
    public final DownloadHost event;

    public AudioPageLoader(VkAuthClient vkAuthClient, boolean useOwnerId, long ownerId, int count, Handler handler, Player player, HttpHeaders httpHeaders, DownloadHost downloadHost) {
        this.api = vkAuthClient;
        this.useOwnerId = useOwnerId;
        this.ownerId = ownerId;
        this.count = count;
        this.handler = handler;
        this.setPlaylist = player;
        this.playlistInfo = httpHeaders;
        this.event = downloadHost;
    }

    @Override
    public final void run() {
        try {
            VkAuthClient api = this.api;
            Preconditions.checkParameterNotNull(api, "$api");
            Handler handler = this.handler;
            Preconditions.checkParameterNotNull(handler, "$ui");
            Player setPlaylist = this.setPlaylist;
            Preconditions.checkParameterNotNull(setPlaylist, "$vplt");
            HttpHeaders playlistInfo = this.playlistInfo;
            Preconditions.checkParameterNotNull(playlistInfo, "$code_name");
            DownloadHost event = this.event;
            Preconditions.checkParameterNotNull(event, "$ev");
            // Without useOwnerId the signed-in user's id from the auth store is used and ownerId
            // is ignored.
            String owner = api.authStore.userId;
            if (useOwnerId) {
                owner = String.valueOf(ownerId);
            }
            int count = this.count;
            int loaded;
            // Counts up to 200 are taken in the first call; larger counts start with 100 and leave
            // the rest to paging, e.g. 150 needs one call, 2000 starts with 100.
            if (count <= 200) {
                loaded = count;
            } else {
                loaded = 100;
            }
            // owner is inserted into the script unquoted, so it has to be a numeric id.
            ApiResponse response = api.executeCode("return {audios:API.audio.get({owner_id:" + owner + ",count:" + loaded
                    + "}),playlists:API.audio.getPlaylists({extended:1,count:200,owner_id:" + owner
                    + ",fields:'photo_200'})};");
            if (!response.error) {
                JSONObject body = response.json.getJSONObject("response");
                JSONObject audios = body.getJSONObject("audios");
                Preconditions.checkNotNull(audios);
                // When the response has no count the total is taken as 100.
                int total = JsonUtil.getInt(audios, "count", 100);
                JSONArray audioItems = audios.getJSONArray("items");
                JSONObject playlists = body.getJSONObject("playlists");
                JSONArray playlistItems = playlists.getJSONArray("items");
                // The target playlist is looked up by the key held in playlistInfo.entries; new
                // tracks are appended after what it already holds.
                Playlist target = setPlaylist.findPlaylist((String) playlistInfo.entries);
                int length = audioItems.length();
                int i = 0;
                while (true) {
                    ArrayList photoSizes = PlaylistLoader.photoSizes;
                    if (i >= length) {
                        break;
                    }
                    JSONObject audio = audioItems.getJSONObject(i);
                    Preconditions.checkNotNull(audio);
                    target.addTrack(MediaHelper.parseAudio(audio, api, "photo_135", "photo_600"));
                    i++;
                }
                // Playlist owners come from both the profiles and the groups arrays of the
                // playlists response.
                ArrayList owners = MediaHelper.parseProfiles(playlists, "profiles");
                owners.addAll(MediaHelper.parseProfiles(playlists, "groups"));
                int playlistCount = playlistItems.length();
                for (int j = 0; j < playlistCount; j++) {
                    JSONObject item = playlistItems.getJSONObject(j);
                    Preconditions.checkExpressionValueIsNotNull(item, "getJSONObject(...)");
                    Playlist playlist = MediaHelper.parsePlaylist(item, owners);
                    setPlaylist.playlists.add(playlist);
                    app.player.PlayerSession session = setPlaylist.session;
                    if (session != null) {
                        session.onPlaylistsChanged();
                    }
                }
                // Posted before paging starts, so the first page can be shown while more tracks
                // load.
                handler.post(new EventDispatch(event, 0));
                // Fetch the remaining tracks page by page
                if (count > loaded && total > loaded) {
                    // remaining is bounded by both count and total; pages is ceil(remaining /
                    // 1000) capped at 5, and the loop below runs from page 0 up to pages, so at
                    // most six paged requests are made.
                    int remaining = Math.max(Math.min(count - loaded, total - loaded), 0);
                    double d = remaining;
                    int pages = Math.min((int) Math.ceil(d / 1000.0), 5);
                    if (pages >= 0) {
                        int page = 0;
                        while (true) {
                            // Each page asks for 1000 tracks unless that would reach count; then
                            // it asks for count - loaded, never fewer than 10, and ends the loop.
                            // Example: count 2000, total 5000: the first call took 100, remaining
                            // 1900, pages 2; page 0 fetches 1000 at offset 100, page 1 would reach
                            // 2100 so it fetches 900 at offset 1100 and stops at 2000.
                            int step = remaining - (remaining - 1000);
                            boolean last;
                            if (step + loaded >= count) {
                                step = Math.max(count - loaded, 10);
                                last = true;
                            } else {
                                last = false;
                            }
                            // When total is the tighter bound, remaining reaches 0 first: count
                            // 2000, total 500 gives remaining 400, so one request of 1000 at
                            // offset 100 is made and the loop ends.
                            remaining = Math.max(remaining - step, 0);
                            RequestParams params = new RequestParams(1);
                            params.put("owner_id", owner);
                            params.putInt(step, "count");
                            params.putInt(loaded, "offset");
                            // loaded advances even if this request fails, so an error page adds no
                            // tracks and is skipped, not retried.
                            loaded += step;
                            ApiResponse pageResponse = api.callApi("audio.get", params);
                            if (!pageResponse.error) {
                                JSONArray items = pageResponse.json.getJSONObject("response").getJSONArray("items");
                                int itemCount = items.length();
                                for (int k = 0; k < itemCount; k++) {
                                    JSONObject audio = items.getJSONObject(k);
                                    Preconditions.checkNotNull(audio);
                                    target.addTrack(MediaHelper.parseAudio(audio, api, "photo_135", "photo_600"));
                                }
                            }
                            if (last || remaining == 0 || page == pages) {
                                break;
                            }
                            page++;
                        }
                    }
                }
                handler.post(new EventDispatch(event, 1));
                return;
            }
            // On this path neither onPageLoaded nor onLoadComplete is posted.
            handler.post(new TaskRunnable(23, event, response));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The throwable is rethrown unchanged; the cast is unchecked and the return value is never
        // produced.
        throw (T) thrown;
    }
}
