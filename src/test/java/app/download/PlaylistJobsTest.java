/*
 * Drives MainActivity under Robolectric against a StandInServer to check the playlists strip and
 * its tiles, the long-press option window, local playlists made through PlaylistDialog, and the
 * drag order of the CACHE list. Most tests call start(), which signs in through Device, builds the
 * activity and then calls settle(), so start-up loading has landed before anything is asserted.
 * The signed-out test instead stores a marker and uses Device.startMain. Tiles are tapped through
 * tapTile, which scrolls the strip so a view holder exists, and dialogs are driven through save(),
 * which walks the view tree for the name field and save button.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tordania.syxme.vkmp.Device;
import com.tordania.syxme.vkmp.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import app.adapters.AudioAdapter;
import app.adapters.PlaylistElementViewHolder;
import app.player.Player;
import app.player.Playlist;
import app.player.Track;
import app.playlist.AudioViewHolder;
import app.prefs.PlaylistDialog;
import app.prefs.SaveClickListener;

import standin.StandInServer;

/**
 * The playlist jobs of the main screen, through MainActivity as Robolectric starts it: the
 * playlists strip, the long-press option window, local playlists from the dialog, drag order.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistJobsTest {
    /**
     * The server for the current test; tests read its requests log to see which network calls the
     * activity made.
     */
    private StandInServer server;

    /**
     * Started before every test and stopped after it in stop(), so no server outlives its test.
     */
    @Before
    public void serve() {
        server = StandInServer.start(0).useAsHosts();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Signs in before the activity is built so it starts as a signed-in user; setup() takes it
     * through create, start and resume, and settle() then waits out the start-up loading.
     */
    static MainActivity start() {
        signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Lets the start-up thread (MAIN and the VK playlists from the stand-in) finish, as Launch does. */
    private static void settle() {
        // Thirty rounds of draining the main looper and sleeping 100 ms give background work about
        // three seconds; idling between sleeps delivers what it posts to the main thread, and the
        // last idle runs whatever arrived during the final sleep.
        for (int i = 0; i < 30; i++) {
            idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** As Launch: shared storage, a signed-in user, the playback service answering the bind. */
    static void signIn() {
        Device.sharedStorage();
        // Registers StatFs figures for the data directory, 1 << 20 = 1048576 blocks with 1 << 19 =
        // 524288 free and available, so free-space reads there return non-zero numbers under
        // Robolectric.
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Device.signIn();
        Device.bindPlayback();
    }

    private static void idle() {
        // Robolectric's main looper runs posted tasks only when told; this runs each task that is
        // due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores a cached track directly in the "audios" table and returns its row id narrowed to int,
     * which save() later uses as a selection tag; the third Track argument is built from the
     * title's hashCode so the titles a test caches get different values.
     */
    private static int cacheTrack(MainActivity activity, String title) {
        Track track = new Track("Артист", title, "1_" + title.hashCode(), "", Boolean.TRUE);
        return (int) activity.db.getWritableDatabase().insert("audios", null, track.toContentValues());
    }

    /**
     * Copies the titles in the list's stored order, so a test can compare the whole order as one
     * string such as "[Три, Два, Один]".
     */
    private static ArrayList<String> titles(Playlist playlist) {
        ArrayList<String> result = new ArrayList<>();
        for (Track track : playlist.tracks.items) result.add(track.title);
        return result;
    }

    /**
     * Depth-first search in child order for the first view whose click listener is an instance of
     * listenerType, so the dialog's save button is found by its SaveClickListener rather than by
     * id; returns null when nothing matches.
     */
    private static View find(View view, Class<?> listenerType) {
        if (shadowOf(view).getOnClickListener() != null && listenerType.isInstance(shadowOf(view).getOnClickListener())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), listenerType);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first EditText; save() types the playlist name into whatever this
     * returns.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the strip's tile of the playlist with this title. */
    private static void tapTile(MainActivity activity, String title) {
        // Walks the player's playlists until the title matches; if none does, index ends at the
        // size and the next assertion fails with the title in its message.
        int index = 0;
        while (index < activity.player.playlists.size() && !activity.player.getPlaylist(index).title.equals(title)) index++;
        assertTrue(title + " is in the strip", index < activity.player.playlists.size());
        // The first layout gives the RecyclerView its size so scrolling works, and the second
        // binds the tile at index after the scroll; without it findViewHolderForAdapterPosition
        // can return null for a tile that was off screen.
        Device.layout(activity.getWindow().getDecorView());
        activity.playlistsView.scrollToPosition(index);
        Device.layout(activity.getWindow().getDecorView());
        PlaylistElementViewHolder tile = (PlaylistElementViewHolder) activity.playlistsView.findViewHolderForAdapterPosition(index);
        // Clicks the tile's "btnSelectPlaylist" view, the view a user taps to open the playlist.
        tile.binding.getFirstView("btnSelectPlaylist").performClick();
    }

    /** The device's MediaStore with one song on it (Robolectric's has none). */
    public static class PhoneMusic extends ContentProvider {
        /**
         * Answers every query, whatever the uri, projection or selection, with the same one-row
         * cursor; inserts, updates and deletes change nothing.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor songs = new MatrixCursor(new String[]{"_data", "title", "artist", "album_id", "duration"});
            // 95000 ms is 95 seconds, which the phone-music test expects formatted as "1:35"; the
            // "_data" path becomes the track's url.
            songs.addRow(new Object[]{"/sdcard/Music/song.mp3", "Песня с телефона", "Свой артист", 1, 95000});
            return songs;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the dialog, selects the cached tracks given by id, types the name and presses save. */
    private static AlertDialog save(MainActivity activity, String oldName, int index, String name, int... ids) {
        // A null oldName with index 0 opens the create form, while an existing name with its
        // playlist index edits that playlist; the completion callback does nothing.
        PlaylistDialog dialog = new PlaylistDialog(activity.player, activity, activity.getSkin(), activity.db);
        dialog.showCreatePlaylistDialog(oldName, index, () -> { });
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's params hold the AudioAdapter of its track list; each id goes to its select
        // listener on a bare View tagged with the id string, as a tapped row would, and clicking
        // an already selected id deselects it.
        AudioAdapter adapter = (AudioAdapter) dialog.params;
        for (int id : ids) {
            View row = new View(activity);
            row.setTag(String.valueOf(id));
            adapter.selectClickListener.onClick(row);
        }
        // The name goes into the first EditText and the click lands on the view holding a
        // SaveClickListener; idle() then runs what the save posted to the main thread. Returning
        // the dialog lets a caller check that a refused save left it open.
        View root = shown.getWindow().getDecorView();
        editText(root).setText(name);
        find(root, SaveClickListener.class).performClick();
        idle();
        return shown;
    }

    @Test
    public void playlistsStripShowsTheBuiltInAndTheStoredPlaylists() {
        MainActivity first = start();
        // createPlaylist returns the new row id, and the stored playlist's tag is "dbx_" plus that
        // id.
        int id = first.db.createPlaylist("Дорога");
        // a new start reads the stored playlists
        MainActivity activity = start();
        Player player = activity.player;
        assertNotNull(player.findPlaylist("MAIN"));
        assertNotNull(player.findPlaylist("CACHE"));
        int stored = player.indexOfPlaylist("dbx_" + id);
        assertTrue(stored >= 0);
        // The adapter shows one tile per playlist of the player.
        assertEquals(player.playlists.size(), activity.playlistAdapter.getItemCount());
        assertEquals("Дорога", player.getPlaylist(stored).title);
        // each tile carries its own playlist's index (VK playlists of two owners may share an id)
        for (int i = 0; i < player.playlists.size(); i++) assertEquals(i, player.indexOfPlaylist(player.getPlaylist(i).tag));
    }

    @Test
    public void longPressOnATileOpensTheOptionWindowAndItsItemRunsTheAction() {
        MainActivity activity = start();
        int id = activity.db.createPlaylist("Дорога");
        // Passing true reloads the stored playlists into the running player, so the one just
        // created appears without a restart.
        activity.db.loadOnlinePlaylists(activity.player, true);
        idle();
        int index = activity.player.indexOfPlaylist("dbx_" + id);
        // The long-click listener reads the playlist index from the view's tag as a string, so a
        // bare View tagged with the index is enough to open the window.
        View tile = new View(activity);
        tile.setTag(String.valueOf(index));
        activity.playlistAdapter.longClickListener.onLongClick(tile);
        idle();
        assertTrue(activity.optionWindow.shown);
        // local playlist: "Редактировать кэш плейлист", "Удалить кэш плейлист"
        assertEquals(2, activity.optionWindow.menuItems.getChildCount());
        // Child 1 is the delete item; after it the playlist is gone from both the player and the
        // playlists table.
        activity.optionWindow.menuItems.getChildAt(1).performClick();
        idle();
        assertNull(activity.player.findPlaylist("dbx_" + id));
        assertTrue(activity.db.getReadableDatabase().rawQuery("SELECT id FROM playlists WHERE id = " + id, null).getCount() == 0);
    }

    @Test
    public void localPlaylistIsCreatedRenamedAndDeletedAndAnEmptyNameIsRefused() {
        MainActivity activity = start();
        // The returned row ids are what save() selects in the dialog.
        int one = cacheTrack(activity, "Один");
        int two = cacheTrack(activity, "Два");
        // Reloading CACHE and settling lets the newly inserted tracks reach the player before the
        // dialog is opened.
        activity.reloadCacheList();
        settle();
        int before = activity.player.playlists.size();

        // An empty name with one track selected: the save is refused with a toast, the dialog
        // stays open and no playlist is added.
        AlertDialog refused = save(activity, null, 0, "", one);
        assertEquals("Введите название плейлиста", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isShowing());
        assertEquals(before, activity.player.playlists.size());

        save(activity, null, 0, "Дорога", one, two);
        assertEquals("Плейлист успешно создан", ShadowToast.getTextOfLatestToast());
        // A new playlist is appended, so it sits at the last index.
        int index = activity.player.playlists.size() - 1;
        Playlist created = activity.player.getPlaylist(index);
        assertEquals("Дорога", created.title);
        assertEquals(2, created.tracks.getCount());

        // the dialog preselects both tracks; "Один" is deselected
        save(activity, "Дорога", index, "Путь", one);
        assertEquals("Плейлист успешно отредактирован", ShadowToast.getTextOfLatestToast());
        assertEquals("Путь", activity.player.getPlaylist(index).title);
        assertEquals(1, activity.player.getPlaylist(index).tracks.getCount());

        // The playlist's number is its database id, read before the deletion so its row can be
        // checked afterwards.
        int number = created.number;
        // Runs the delete action for the row at index directly through the playlist controller,
        // without the option window.
        new PlaylistRowHandler(activity.playlistController, index).run();
        assertEquals(before, activity.player.playlists.size());
        assertEquals(0, activity.db.getReadableDatabase().rawQuery("SELECT id FROM playlists WHERE id = " + number, null).getCount());
    }

    @Test
    public void draggedRowKeepsItsNewPlaceAfterAReload() {
        MainActivity activity = start();
        // CACHE lists these newest first, so the expected order before the move is "[Три, Два,
        // Один]".
        cacheTrack(activity, "Один");
        cacheTrack(activity, "Два");
        cacheTrack(activity, "Три");
        activity.reloadCacheList();
        settle();
        // Points the adapter at CACHE so the move below acts on that list.
        activity.trackAdapter.playlist = activity.player.findPlaylist("CACHE");
        assertEquals("[Три, Два, Один]", titles(activity.trackAdapter.playlist).toString());

        // the step ItemTouchCallback.onMove hands to the adapter while a row is dragged
        activity.trackAdapter.onItemMoved(0, 1);
        assertEquals("[Два, Три, Один]", titles(activity.trackAdapter.playlist).toString());

        // A reload reads CACHE again, so the same order here shows the move was saved, not only
        // made in memory.
        activity.reloadCacheList();
        settle();
        assertEquals("[Два, Три, Один]", titles(activity.player.findPlaylist("CACHE")).toString());
    }

    @Test
    public void vkPlaylistTileLoadsItsTracksOnceAndMainOpensAtOnce() {
        MainActivity activity = start();
        // Requests made during start-up are counted off, so only calls caused by the taps below
        // are checked.
        int before = server.requests.size();
        tapTile(activity, "В дорогу");
        settle();
        // The second tap on the same tile must not trigger another audio.get; the frequency check
        // at the end counts exactly one.
        tapTile(activity, "В дорогу");
        settle();
        assertEquals("[Northern Road, Ice Harbour, Neon Rain, Static Heart]", titles(activity.trackAdapter.playlist).toString());
        // MAIN is in memory: it opens with its tracks at once
        tapTile(activity, "Главный");
        // Checked before settle(), so the sixteen tracks of MAIN are there without waiting for
        // background work.
        assertEquals(16, activity.trackAdapter.getItemCount());
        settle();
        // The log is copied before slicing so the count runs on a fixed list.
        ArrayList<String> requests = new ArrayList<>(server.requests);
        assertEquals(1, Collections.frequency(requests.subList(before, requests.size()), "POST /api.vk.ru/method/audio.get"));
    }

    @Test
    public void genreTileListsTheMusicSitePageSignedOut() {
        // No signIn() here: only storage and the playback bind are set up, then the user is marked
        // as having gone on without an account.
        Device.sharedStorage();
        Device.bindPlayback();
        // "Продолжить без входа" chosen earlier, as AuthClickListener stores it
        RuntimeEnvironment.getApplication().getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0).edit().putString("ex", "NO_LOGIN").commit();
        MainActivity activity = Device.startMain();
        settle();
        // The genre tile fills from the page the server gives for GET /muzofond.fm/popular/rock,
        // and the request log proves that page was fetched.
        tapTile(activity, "Зарубежный рок");
        settle();
        assertEquals("[Northern Road, Ice Harbour, Glass Sky (Live), Snowline]", titles(activity.trackAdapter.playlist).toString());
        assertTrue(server.requests.contains("GET /muzofond.fm/popular/rock"));
    }

    @Test
    public void phoneMusicIsATileOfTheStrip() {
        // The provider is registered under the "media" authority before the activity starts, so
        // its phone-music query gets the single row from PhoneMusic.
        Robolectric.buildContentProvider(PhoneMusic.class).create("media");
        MainActivity activity = start();
        tapTile(activity, "Телефон");
        Track song = activity.trackAdapter.playlist.tracks.getItem(0);
        // Joins four fields into one string so a single assertion checks artist, title, formatted
        // duration and the file path used as url.
        assertEquals("Свой артист / Песня с телефона / 1:35 / /sdcard/Music/song.mp3", song.artist + " / " + song.title + " / " + song.duration + " / " + song.url);
    }

    @Test
    public void radioStationsStreamTitleReachesTheLabels() throws InterruptedException {
        // "Радио" ticked in the settings
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("loading_radio", true).commit();
        // The preference is written before start() so the strip is built with the "Радио" tile.
        MainActivity activity = start();
        tapTile(activity, "Радио");
        Device.layout(activity.getWindow().getDecorView());
        // "Классика": its titles are longer than 240 bytes
        ((AudioViewHolder) activity.trackPlaylistView.findViewHolderForAdapterPosition(2)).binder.getFirstView("btnPlayPauseCurrent").performClick();
        // The current-track artist and title labels of the skin, which the stream's metadata ends
        // up in.
        TextView artist = (TextView) activity.skinLayout.getFirstView("labelArtistCurrent");
        TextView title = (TextView) activity.skinLayout.getFirstView("labelTitleCurrent");
        // Polls up to 100 times, 100 ms apart (about ten seconds), until the expected artist
        // appears; each idle() delivers the label updates posted so far.
        for (int i = 0; i < 100 && !artist.getText().toString().startsWith("Государственный"); i++) {
            Thread.sleep(100);
            idle();
        }
        // ends the service's metadata thread
        activity.playbackService.progressDone = false;
        // The thread is stopped before these checks, so a failing check still leaves it stopped.
        assertEquals("Государственный академический симфонический оркестр России имени Е. Ф. Светланова", artist.getText().toString());
        // The title is the failure message, so a failure shows the whole text received.
        assertTrue(title.getText().toString(), title.getText().toString().contains(" соч. "));
    }
}
