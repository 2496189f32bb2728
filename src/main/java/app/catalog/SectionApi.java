/*
 * Fetches one page of a catalog section through catalog.getSection and turns it into a
 * SectionPage: tracks keyed owner_id_id in reply order, playlists keyed the same way, the
 * section's blocks and the next-page token. The caller feeds the previous page's nextFrom back as
 * startFrom until it comes back empty.
 */
package app.catalog;

import app.auth.step.VkAuthClient;
import app.media2.MediaHelper;
import app.player.Playlist;
import app.player.Track;
import app.request.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one page of a catalog section (catalog.getSection) as tracks.
 */
public final class SectionApi {

    /**
     * A failed request gives an empty last page, so the caller's paging loop ends.
     */
    public static SectionPage fetchSection(VkAuthClient client, String sectionId, String startFrom) {
        SectionPage page = new SectionPage();
        try {
            RequestParams params = new RequestParams(1);
            params.put("section_id", sectionId);
            if (!startFrom.isEmpty()) {
                params.put("start_from", startFrom);
            }
            JSONObject response = client.callApi("catalog.getSection", params).json.getJSONObject("response");
            page.nextFrom = response.getJSONObject("section").optString("next_from", "");
            JSONArray audios = response.optJSONArray("audios");
            // A reply without audios gives null here, and the check ends the loop at once.
            for (int i = 0; audios != null && i < audios.length(); i++) {
                JSONObject audio = audios.getJSONObject(i);
                Track track = MediaHelper.parseAudio(audio, client, "photo_135", "photo_600");
                // A repeated key keeps its first position in the LinkedHashMap but holds the later
                // track.
                page.items.put(audio.optString("owner_id") + "_" + audio.optString("id"), track);
            }
            JSONArray playlists = response.optJSONArray("playlists");
            for (int i = 0; playlists != null && i < playlists.length(); i++) {
                Playlist playlist = MediaHelper.parsePlaylist(playlists.getJSONObject(i), MediaHelper.parseProfiles(response, "profiles"));
                // keyed "owner_id"_"id", as Catalog keys its playlists
                page.playlists.put(playlist.endPos + "_" + playlist.startPos, playlist);
            }
            page.section = new Section(response.getJSONObject("section"));
        } catch (Exception e) {
            // Any failure clears the tracks and the token; playlists and section keep whatever was
            // filled before it.
            e.printStackTrace();
            page.items.clear();
            page.nextFrom = "";
        }
        return page;
    }
}
