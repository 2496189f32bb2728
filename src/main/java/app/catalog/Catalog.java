/*
 * Parses a catalog response into lookup maps and recommended playlists, and serves them through
 * CatalogSource. The constructor works in a fixed order: sections first, then the merged profile
 * and group list, then tracks and playlists keyed by string, and last the recommended entries,
 * which read from all of these. After construction the object is only read. The current section
 * comes from the section map by its default key, next_from comes from that section, and playlists
 * come from the map by key.
 */
package app.catalog;

import android.graphics.Color;
import android.util.ArrayMap;

import app.json.JsonUtil;

import app.audio.OriginalRef;
import app.media2.MediaHelper;
import app.player.Playlist;
import app.player.Track;
import app.source.CatalogSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Preconditions;

public final class Catalog implements CatalogSource {

    public final CatalogSections catalogSection;
    /**
     * Keyed as owner_mediaId; for example, owner 7 and media 42 give "7_42". The strings in a
     * recommended entry's audios array are looked up against these keys.
     */
    public final ArrayMap<String, Track> audios;
    /**
     * Keyed by the playlist's endPos and startPos joined with an underscore. getPlaylistsByIds and
     * the full-playlist lookup for recommended entries both read from this map.
     */
    public final ArrayMap<String, Playlist> playlists;
    public final ArrayList<RecommendedPlaylist> recommendedPlaylists = new ArrayList<>();
    public final ArrayList<OriginalRef> profilesAndGroups;

    public Catalog(JSONObject json) throws JSONException {

        JSONObject catalog = json.getJSONObject("catalog");
        this.catalogSection = new CatalogSections(catalog);
        // Profiles come before groups in the merged list, so a search that stops at the first id
        // match finds a profile before a group. The list must exist before playlists are parsed,
        // because parsePlaylist receives it.
        ArrayList<OriginalRef> profiles = MediaHelper.parseProfiles(json, "profiles");
        ArrayList<OriginalRef> groups = MediaHelper.parseProfiles(json, "groups");
        ArrayList<OriginalRef> merged = new ArrayList<>();
        merged.addAll(profiles);
        merged.addAll(groups);
        this.profilesAndGroups = merged;

        int count;
        if (json.has("audios")) {
            JSONArray audioArray = json.getJSONArray("audios");
            this.audios = new ArrayMap<>(audioArray.length());
            count = audioArray.length();

            for(int pos = 0; count > pos; ++pos) {
                JSONObject audioJson = audioArray.getJSONObject(pos);
                Track track = MediaHelper.parseAudio(audioJson, null, "photo_135", "photo_600");
                // If two tracks produce the same key, the later one replaces the earlier one,
                // because put overwrites.
                this.audios.put(track.owner + "_" + track.mediaId, track);
            }
        } else {
            this.audios = new ArrayMap<>(0);
        }
        if (json.has("playlists")) {
            JSONArray playlistArray = json.getJSONArray("playlists");
            this.playlists = new ArrayMap<>(playlistArray.length());
            count = playlistArray.length();

            for(int pos = 0; count > pos; ++pos) {
                JSONObject playlistJson = playlistArray.getJSONObject(pos);
                Playlist playlist = MediaHelper.parsePlaylist(playlistJson, this.profilesAndGroups);
                this.playlists.put(playlist.endPos + "_" + playlist.startPos, playlist);
            }
        } else {
            this.playlists = new ArrayMap<>(0);
        }

        if (json.has("recommended_playlists")) {
            JSONArray recommendedArray = json.getJSONArray("recommended_playlists");
            int i = 0;

            for(int total = recommendedArray.length(); i < total; i++) {
                JSONObject item = recommendedArray.getJSONObject(i);
                Preconditions.checkNotNull(item);
                int id = JsonUtil.getInt(item, "id", 0);
                int ownerId = JsonUtil.getInt(item, "owner_id", 0);
                // The two ids are joined without a separator; for example, id 5 and owner 12 give
                // "prev__512".
                String playlistId = "prev__" + id + ownerId;
                Playlist playlist = new Playlist(playlistId, "");
                ArrayList tracks = playlist.tracks.items;
                JSONArray audioIds = item.getJSONArray("audios");

                ArrayList<Track> found = new ArrayList<>();
                int audioCount = audioIds.length();
                for (int j = 0; j < audioCount; j++) {
                    // Ids with no parsed track are dropped, so the preview can hold fewer tracks
                    // than the array lists. The remaining tracks keep the array's order.
                    Track track = this.audios.get(audioIds.getString(j));
                    if (track != null) {
                        found.add(track);
                    }
                }
                tracks.addAll(found);

                int color = Color.parseColor(JsonUtil.getString(item, "color", ""));
                // Scales a fraction to a whole percent by truncating: 0.427 becomes 42.7, which
                // the cast turns into 42.
                int percentage = (int) ((double)100 * item.getDouble("percentage"));
                String title = JsonUtil.getString(item, "percentage_title", "");
                // Builds the key as owner_id then id, joined by an underscore, and passes the
                // result to checkNotNull.
                Playlist fullPlaylist = this.playlists.get(ownerId + "_" + id);
                Preconditions.checkNotNull(fullPlaylist);

                // falls back to the first profile when the owner is not listed
                OriginalRef profile = null;
                for (OriginalRef ref : this.profilesAndGroups) {
                    if (ref.id == ownerId) {
                        profile = ref;
                        break;
                    }
                }
                if (profile == null) {
                    profile = this.profilesAndGroups.get(0);
                }

                this.recommendedPlaylists.add(new RecommendedPlaylist(color,
                        percentage,
                        id, ownerId,
                        title,
                        playlist,
                        fullPlaylist,
                        profile)
                );
            }
        }

    }

    @Override
    public Section getCurrentSection() {
        return this.catalogSection.sections.get(this.catalogSection.defaultSection);
    }

    @Override
    public ArrayList<Playlist> getPlaylistsByIds(ArrayList ids) {
        ArrayList<Playlist> pl = new ArrayList();
        Iterator iter = ids.iterator();

        while (iter.hasNext()) {
            String id = (String) iter.next();
            Playlist found = this.playlists.get(id);
            if (found != null) {
                pl.add(found);
            }
        }
        return pl;
    }

    @Override
    public String getNextFrom() {
        Section section = this.getCurrentSection();
        // When there is no current section, this returns an empty string rather than null.
        return section != null ? section.nextFrom : "";
    }

    @Override
    public ArrayList<RecommendedPlaylist> getRecommended() {
        // Returns the field's own list, so any change a caller makes shows up in this catalog.
        return this.recommendedPlaylists;
    }

}
