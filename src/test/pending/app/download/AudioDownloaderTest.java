package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;

import app.player.Playlist;
import app.player.Track;
import app.prefs.AppStorage;

import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.services.ExoAudioService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInData;
import standin.StandInServer;

/**
 * Pending: moves to src/test/java once MainActivity and its closure are in the build.
 *
 * Cache and downloads as the menus run them (PlaybackAction, PlaylistActionTask) on the started
 * MainActivity, against the stand-in's audio (a WAV tone of the track's length).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioDownloaderTest {
    private StandInServer server;
    private MainActivity activity;
    private PlaylistController controller;
    private Playlist main;

    @Before
    public void start() {
        server = StandInServer.start(0).useAsHosts();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        controller = activity.playlistController;
        main = activity.player.findPlaylist("MAIN");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A track as the VK client builds it from the stand-in: hash owner_id, url the audio file. */
    private Track track(String key, String artist, String title) {
        Track track = new Track(artist, title, key, server.base() + "/media/audio/" + key + ".wav", Boolean.FALSE);
        main.addTrack(track);
        return track;
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    private void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void cache(Track track) throws InterruptedException {
        new PlaybackAction(controller, main, track, main.tracks.getCount() - 1, 1).run();
        until(() -> activity.audiosDownloader.queue.isEmpty() && Boolean.TRUE.equals(track.available));
    }

    private File cacheFile(Track track) {
        return new File(AppStorage.getStorageDir(activity), "_vk_" + track.hash);
    }

    private int rows(String hash) {
        try (Cursor cursor = activity.db.getReadableDatabase().rawQuery("SELECT id FROM audios WHERE hash = ?", new String[]{hash})) {
            return cursor.getCount();
        }
    }

    private boolean inCache(Track track) {
        for (Track cached : activity.player.findPlaylist("CACHE").tracks.items) {
            if (cached.hash.equals(track.hash)) return true;
        }
        return false;
    }

    @Test
    public void cachedTrackHasFileAndRowAndPlaysOffline() throws Exception {
        Track track = track("-202_7", "Киноплёнка", "Титры");
        cache(track);

        File file = cacheFile(track);
        assertEquals(StandInData.wavLength(95), file.length());
        assertEquals(1, rows(track.hash));
        assertTrue(inCache(track));
        assertEquals(0, track.playCount);

        // offline: the stand-in is gone, the player opens the cached file
        server.stop();
        ExoAudioService service = Robolectric.buildService(ExoAudioService.class).create().startCommand(0, 1).get();
        Playlist queue = new Playlist("MAIN", "test");
        queue.addTrack(track);
        service.playerController.playFrom(queue, 0);
        assertEquals(file.getAbsolutePath(), service.streamUrl);
    }

    @Test
    public void removeFromCacheDeletesItsFileAndRowOnly() throws Exception {
        Track first = track("-201_4", "Low Tide", "Salt");
        Track second = track("-202_7", "Киноплёнка", "Титры");
        cache(first);
        cache(second);
        // the second track also goes into an offline playlist, whose link row id differs from
        // the track's audios row id
        int playlistId = activity.db.createPlaylist("Дорога");
        activity.player.addPlaylist(playlistId, "dbx_" + playlistId, "Дорога");
        new PlaylistChoiceListener(controller, new ArrayList<>(Arrays.asList(playlistId)), second).onClick(null, 0);

        Playlist cache = activity.player.findPlaylist("CACHE");
        int position = cache.tracks.items.indexOf(second);
        new PlaybackAction(controller, cache, second, position, 2).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(cacheFile(second).exists());
        assertEquals(0, rows(second.hash));
        assertFalse(inCache(second));
        assertTrue(cacheFile(first).exists());
        assertEquals(1, rows(first.hash));
    }

    @Test
    public void vipActionsShowThePromptAndWriteNothing() throws Exception {
        Track track = track("-202_7", "Киноплёнка", "Титры");

        new PlaybackAction(controller, main, track, 0, 0).run();
        assertEquals("Для аудио в mp3 вам нужно подключить VIP аккаунт", ShadowToast.getTextOfLatestToast());

        new PlaylistActionTask(controller, main, 2).run();
        AlertDialog mp3All = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(mp3All);
        assertEquals("Для скачивания всего плейлиста в mp3 вам нужно подключить VIP аккаунт",
                shadowOf(mp3All).getMessage().toString());

        new PlaylistActionTask(controller, main, 3).run();
        assertEquals("Для кэширования всего плейлиста вам нужно подключить VIP аккаунт",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertTrue(activity.audiosDownloader.queue.isEmpty());
        assertEquals(0, rows(track.hash));
        assertFalse(cacheFile(track).exists());
        assertFalse(Boolean.TRUE.equals(track.saved));
    }
}
