/*
 * Checks TrackList and Playlist ordering on tracks from track(), each available and carrying its
 * own hash: swapping, marking availability by hash, and reading a fixed order after insertTrack.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list a playlist's tracks stand in: order changes and the availability mark. */
@RunWith(RobolectricTestRunner.class)
public class TrackListTest {
    private static Track track(String hash) {
        Track t = new Track("Player");
        t.hash = hash;
        t.available = true;
        return t;
    }

    @Test
    public void swapReordersAndOutOfRangeLeavesTheList() {
        TrackList list = new TrackList();
        Track a = track("a"), b = track("b");
        list.items.add(a);
        list.items.add(b);
        list.swapItems(0, 1);
        assertEquals(b, list.getItem(0));
        // Index 5 is out of range for two items, so the swap changes nothing and the size stays 2.
        list.swapItems(0, 5);
        assertEquals(b, list.getItem(0));
        assertEquals(2, list.getCount());
    }

    @Test
    public void markItemChangesOnlyTheFirstMatch() {
        TrackList list = new TrackList();
        // Both tracks share hash "h", so the check shows markItem stops after the first match.
        Track a = track("h"), b = track("h");
        list.items.add(a);
        list.items.add(b);
        list.markItem("h", false);
        assertFalse(a.available);
        assertTrue(b.available);
    }

    @Test
    public void fixedOrderReadsTheAddedAndInsertedTracks() {
        Playlist playlist = new Playlist("MAIN", "Главный");
        Track a = track("a"), b = track("b"), c = track("c");
        playlist.addTrack(b);
        playlist.addTrack(c);
        playlist.insertTrack(a);
        // insertTrack put a ahead of b and c, and with fixedOrder set trackAt reads that stored
        // order: a, b, c.
        playlist.fixedOrder = true;
        assertEquals(a, playlist.trackAt(0));
        assertEquals(b, playlist.trackAt(1));
        assertEquals(c, playlist.trackAt(2));
    }
}
