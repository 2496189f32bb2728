package app.source;

import app.catalog.RecommendedPlaylist;
import app.catalog.Section;
import app.player.Playlist;

import java.util.ArrayList;

/**
 * What the recommendations screen reads from a loaded audio catalog.
 */
public interface CatalogSource {
    Section getCurrentSection();

    ArrayList<Playlist> getPlaylistsByIds(ArrayList ids);

    String getNextFrom();

    ArrayList<RecommendedPlaylist> getRecommended();
}
