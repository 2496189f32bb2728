package app.catalog;

import android.util.ArrayMap;

import app.player.Playlist;
import app.player.Track;

import java.util.LinkedHashMap;

/**
 * One page of a catalog section (catalog.getSection): its blocks, the tracks and playlists the
 * blocks refer to, and where the next page starts.
 */
public final class SectionPage {
    public Section section;
    public final LinkedHashMap<String, Track> items = new LinkedHashMap<>();
    public final ArrayMap<String, Playlist> playlists = new ArrayMap<>();

    // "" on the last page and when the page could not be loaded.
    public String nextToken() {
        return section != null ? section.nextFrom : "";
    }
}
