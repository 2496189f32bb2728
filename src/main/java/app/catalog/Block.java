/*
 * Builds one catalog block from a JSON object. Title, id and data type are read with fallback
 * values, the data type decides which id list gets filled, and a layout is always set. Section
 * creates one Block for each entry of its blocks array.
 */
package app.catalog;

import app.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Preconditions;

public final class Block {

    public final String blockTitle;
    public final String id;
    public final Layout2 layout;
    public final String dataType;
    /**
     * Filled only when data_type is music_audios and audios_ids is present; in every other case it
     * stays null.
     */
    public ArrayList<String> audioIds;
    /**
     * Filled only for music_playlists with playlists_ids present. Because of the else-if, a block
     * never gets both lists, so at least one of the two is null.
     */
    public ArrayList<String> playlistIds;

    public Block(JSONObject json) throws JSONException {
        this.blockTitle = JsonUtil.getString(json, "title", "Err");
        this.id = JsonUtil.getString(json, "id", "");
        this.dataType = JsonUtil.getString(json, "data_type", "none");

        // Example: data_type music_playlists with playlists_ids ["a","b"] skips this branch and
        // yields playlistIds [a, b] with audioIds left null.
        if (Preconditions.areEqual(this.dataType, "music_audios")) {
            if (json.has("audios_ids")) {
                JSONArray idArray = json.getJSONArray("audios_ids");
                ArrayList<String> ids = new ArrayList<>();

                int i;
                for(i = 0; i < idArray.length(); ++i) {
                    ids.add(idArray.getString(i));
                }

                this.audioIds = ids;
            }
        } else if (Preconditions.areEqual(this.dataType, "music_playlists") && json.has("playlists_ids")) {
            JSONArray idArray = json.getJSONArray("playlists_ids");
            ArrayList<String> ids = new ArrayList<>();

            int i;
            for(i = 0; i < idArray.length(); ++i) {
                ids.add(idArray.getString(i));
            }

            this.playlistIds = ids;
        }

        if (json.has("layout")) {
            JSONObject layoutJson = json.getJSONObject("layout");
            Preconditions.checkNotNull(layoutJson);

            String name = JsonUtil.getString(layoutJson, "name", "");
            String title = JsonUtil.getString(layoutJson, "title", "");

            this.layout = new Layout2(name, title);
        } else {
            this.layout = new Layout2("", "");
        }

        if (json.has("badge")) {
            JSONObject badgeJson = json.getJSONObject("badge");
            Preconditions.checkNotNull(badgeJson);

            JsonUtil.getString(badgeJson, "type", "");
            JsonUtil.getString(badgeJson, "text", "");

        }
    }
}
