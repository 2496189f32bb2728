package sections;

import app.auth.step.ApiResponse;
import app.auth.step.VkAuthClient;
import app.catalog.Section;
import app.catalog.SectionPage;
import app.media2.MediaHelper;
import app.player.Playlist;
import app.player.Track;
import app.request.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads catalog sections page by page.
 */
public final class SectionApi {

    /**
     * startFrom is the previous page's next_from ("" for the first page). A failed request gives an
     * empty page whose nextToken is "".
     */
    public static SectionPage fetchSection(VkAuthClient client, String sectionId, String startFrom) {
        SectionPage page = new SectionPage();
        RequestParams params = new RequestParams(1);
        params.put("section_id", sectionId);
        if (startFrom != null && !startFrom.isEmpty()) {
            params.put("start_from", startFrom);
        }
        try {
            ApiResponse response = client.callApi("catalog.getSection", params);
            if (response.error) return page;
            JSONObject body = response.json.getJSONObject("response");
            if (body.has("audios")) {
                JSONArray audios = body.getJSONArray("audios");
                for (int i = 0; i < audios.length(); i++) {
                    Track track = MediaHelper.parseAudio(audios.getJSONObject(i), client, "photo_135", "photo_600");
                    page.items.put(track.owner + "_" + track.mediaId, track);
                }
            }
            if (body.has("playlists")) {
                JSONArray playlists = body.getJSONArray("playlists");
                for (int i = 0; i < playlists.length(); i++) {
                    Playlist playlist = MediaHelper.parsePlaylist(playlists.getJSONObject(i),
                            MediaHelper.parseProfiles(body, "profiles"));
                    // keyed "owner_id"_"id", as Catalog keys its playlists
                    page.playlists.put(playlist.endPos + "_" + playlist.startPos, playlist);
                }
            }
            page.section = new Section(body.getJSONObject("section"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }
}
