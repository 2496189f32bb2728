package app.catalog;

import android.util.ArrayMap;

import app.player.Playlist;

import java.util.LinkedHashMap;

/**
 * One page of a catalog section's tracks, keyed "owner_id_id" in the server's order, and the token
 * of the next page ("" on the last one). The recommendations screen also reads the page's blocks
 * (section) and the playlists they name.
 */
public final class SectionPage {
    public final LinkedHashMap items = new LinkedHashMap();
    public String nextFrom = "";
    public Section section;
    public final ArrayMap<String, Playlist> playlists = new ArrayMap<>();

    public final String nextToken() {
        return nextFrom;
    }
}
