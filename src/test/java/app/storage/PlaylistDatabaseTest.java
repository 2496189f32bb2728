/*
 * Opens PlaylistDatabase and EqualizerDatabase in a db folder under the app's files and checks
 * them directly. The playlist test stores a local playlist, loads it into a Player twice, then
 * deletes its row; the equalizer test saves bands twice under one key and reads them back with a
 * matching and a different third argument.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import app.player.Player;
import app.player.Playlist;
import app.player.Track;

/** Local ("dbx_") playlists and the equalizer store, through the program's SQLite helpers. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDatabaseTest {
    private static String dir() {
        // mkdirs creates the folder on first use; both helpers are given the returned absolute
        // path.
        File d = new File(RuntimeEnvironment.getApplication().getFilesDir(), "db");
        d.mkdirs();
        return d.getAbsolutePath();
    }

    private static int audio(PlaylistDatabase db, String title) {
        Track t = new Track("Artist", title, "1_" + title, "", Boolean.TRUE);
        // Returns the new row id from insert, which addAudioToPlaylist takes as the audio id.
        return (int) db.getWritableDatabase().insert("audios", null, t.toContentValues());
    }

    /**
     * Reads the first column of the first row; callers pass count(*) queries, which return one
     * row.
     */
    private static int count(PlaylistDatabase db, String sql) {
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void localPlaylistIsLoadedNewestFirstAndDeletedWithItsRows() {
        PlaylistDatabase db = new PlaylistDatabase(RuntimeEnvironment.getApplication(), dir());
        int pid = db.createPlaylist("Моя");
        db.addAudioToPlaylist(audio(db, "one"), pid);
        db.addAudioToPlaylist(audio(db, "two"), pid);
        // the downloader links a cached track to an offline (online = 0) source playlist; its row
        // comes first in the join and must not stop the local playlist from loading
        SQLiteDatabase w = db.getWritableDatabase();
        w.execSQL("INSERT INTO playlists (name, online, code_name) VALUES ('src', 0, 'MAIN')");
        w.execSQL("INSERT INTO playlist_data (audio, playlist) VALUES (1, (SELECT max(id) FROM playlists))");

        Player player = new Player();
        db.loadOnlinePlaylists(player, false);
        Playlist local = player.findPlaylist("dbx_" + pid);
        assertEquals("Моя", local.title);
        assertEquals(pid, local.number);
        assertEquals(2, local.tracks.getCount());
        // Newest first: "two" was added last and comes at index 0.
        assertEquals("two", local.trackAt(0).title);
        assertEquals("one", local.trackAt(1).title);

        // a reload with recollect refreshes the known playlist instead of adding it twice
        db.loadOnlinePlaylists(player, true);
        // Two playlists: a recollecting reload neither adds the local playlist again nor makes one
        // from the offline 'src' row.
        assertEquals(2, player.playlists.size());
        assertEquals(2, player.findPlaylistById(pid).tracks.getCount());

        // Only the playlists row is deleted; the checks show its playlist_data rows went with it
        // while the audios stay.
        db.getWritableDatabase().delete("playlists", "id = ?", new String[]{String.valueOf(pid)});
        assertEquals(0, count(db, "SELECT count(*) FROM playlist_data WHERE playlist = " + pid));
        // 3 is the remaining 'src' playlist plus the two audios.
        assertEquals(3, count(db, "SELECT count(*) FROM playlists") + count(db, "SELECT count(*) FROM audios"));
        db.close();
    }

    @Test
    public void equalizerBandsAreSavedPerTrackAndMissingOnesReadAsZero() {
        EqualizerDatabase eq = new EqualizerDatabase(RuntimeEnvironment.getApplication(), dir());
        ArrayList<Float> bands = new ArrayList<>();
        bands.add(1.5f);
        bands.add(-2.0f);
        eq.saveBands("GLOBAL_EQ", bands, "eq5");
        bands.set(0, 3.0f);
        // The second save under the same key replaces the first: band 0 reads back 3.0, not 1.5.
        eq.saveBands("GLOBAL_EQ", bands, "eq5");

        // loadBands fills an existing list, so it is given one slot per saved band first.
        ArrayList<Float> read = new ArrayList<>();
        read.add(0f);
        read.add(0f);
        assertEquals(true, eq.loadBands("GLOBAL_EQ", read, "eq5"));
        assertEquals(Float.valueOf(3.0f), read.get(0));
        assertEquals(Float.valueOf(-2.0f), read.get(1));
        // The bands were saved under "eq5" only, so "eq" finds nothing: loadBands returns false
        // and resets band 0 from 3.0 to 0.
        assertEquals(false, eq.loadBands("GLOBAL_EQ", read, "eq"));
        assertEquals(Float.valueOf(0f), read.get(0));
        eq.close();
    }
}
