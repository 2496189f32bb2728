/*
 * Runs Player on its own, with no activity: search builds a SEARCH playlist at the front from
 * matches in other playlists while the playing index keeps pointing at the same playlist, and
 * removing the playing playlist moves the current and selected indexes to 0 and calls each session
 * listener once.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The playlist operations MainActivity runs on Player: CACHE, SEARCH, lookups and removal. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private static Track track(String artist, String title) {
        return new Track(artist, title, artist + title, "", Boolean.TRUE);
    }

    @Test
    public void searchCollectsMatchesFromOtherPlaylistsAndKeepsThePlayingOne() {
        Player player = new Player();
        player.addNamedPlaylist("CACHE", "Кэшированные записи", "cache");
        player.findPlaylist("CACHE").addTrack(track("Foo Bar", "Song"));
        player.findPlaylist("CACHE").addTrack(track("Other", "Tune"));
        // Index 1 is CACHE, added after the one playlist a new Player starts with.
        player.currentIndex = 1;

        // The lowercase query still finds artist "Foo Bar", while "Other" / "Tune" is left out.
        player.search("foo bar");
        // SEARCH goes first and the playing index follows CACHE
        assertEquals(0, player.indexOfKey("SEARCH"));
        assertEquals("CACHE", player.getPlaylist(player.currentIndex).tag);
        assertEquals(1, player.findPlaylist("SEARCH").tracks.getCount());
        assertEquals("Song", player.findPlaylist("SEARCH").trackAt(0).title);

        player.search("x");
        assertEquals(0, player.findPlaylist("SEARCH").tracks.getCount());
        // Three playlists after two searches: the second search refills the same SEARCH playlist
        // instead of adding one.
        assertEquals(3, player.playlists.size());
    }

    @Test
    public void removingThePlayingPlaylistFallsBackToMainAndNotifies() {
        Player player = new Player();
        player.addPlaylist(7, "dbx_7", "Моя");
        player.currentIndex = 1;
        player.selectedIndex = 1;
        final int[] calls = new int[2];
        player.session = new PlayerSession() {
            public void onPlaylistsChanged() { calls[0]++; }
            public void onTracksChanged() { calls[1]++; }
        };

        assertEquals("dbx_7", player.findPlaylistById(7).tag);
        player.removePlaylist("dbx_7", true);
        assertNull(player.findPlaylist("dbx_7"));
        assertEquals(0, player.currentIndex);
        assertEquals(0, player.selectedIndex);
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
        // Index 5 lies past the end, and getPlaylist answers it with a playlist tagged "ERROR"
        // rather than throwing.
        assertEquals("ERROR", player.getPlaylist(5).tag);
    }
}
