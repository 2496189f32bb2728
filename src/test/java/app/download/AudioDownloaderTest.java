/*
 * Runs caching, cache removal and VIP-gated downloads the way the menus do, on a MainActivity
 * started after signing in against a local StandInServer. Tracks are added to the MAIN playlist
 * and passed to PlaybackAction with an action code (1 caches, 2 removes from the cache, 0 shows
 * the VIP toast). Each result is checked in three places: the file "_vk_" plus the hash in the
 * storage directory, the rows for the hash in the audios table, and the CACHE playlist. Some tests
 * start MainActivity again through PlaylistJobsTest.start to see what persisted, and the HLS test
 * serves its playlist, segments and key from an in-process HttpServer.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AudioAdapter;
import app.player.Playlist;
import app.player.Track;
import app.playlist.AudioViewHolder;
import app.prefs.AppStorage;

import com.lanvelin.dwm.Mpegts;
import com.tordania.syxme.vkmp.App;
import com.tordania.syxme.vkmp.Device;
import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.services.ExoAudioService;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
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

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.StandInData;
import standin.StandInServer;

/**
 * Cache and downloads as the menus run them (PlaybackAction, PlaylistActionTask) on the started
 * MainActivity, against the stand-in's audio (silent MP3 frames for the track's length).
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
        PlaylistJobsTest.signIn();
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
        // The track is appended to MAIN, so its index there is the last one, which cache() relies
        // on.
        Track track = new Track(artist, title, key, server.base() + "/media/audio/" + key + ".mp3", Boolean.FALSE);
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
        // main.tracks.getCount() - 1 only points at the track if it was the last one added to
        // MAIN; the wait ends when the downloader queue is empty and the track is marked
        // available.
        new PlaybackAction(controller, main, track, main.tracks.getCount() - 1, 1).run();
        until(() -> activity.audiosDownloader.queue.isEmpty() && Boolean.TRUE.equals(track.available));
    }

    private File cacheFile(Track track) {
        // The cache file name is "_vk_" followed by the track's hash, so two tracks with the same
        // hash share one file.
        return new File(AppStorage.getStorageDir(activity), "_vk_" + track.hash);
    }

    private int rows(String hash) {
        // try-with-resources closes the cursor after its count is taken.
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
        // The file size must equal the length StandInData gives for this audio, so an incomplete
        // download fails here.
        assertEquals(StandInData.mp3Length(95), file.length());
        assertEquals(1, rows(track.hash));
        assertTrue(inCache(track));
        // Caching a track does not count as a play.
        assertEquals(0, track.playCount);

        // offline: the stand-in is gone, the player opens the cached file
        server.stop();
        // A fresh service is built after the server stopped, so playFrom can only succeed through
        // the local file.
        ExoAudioService service = Robolectric.buildService(ExoAudioService.class).create().startCommand(0, 1).get();
        Playlist queue = new Playlist("MAIN", "test");
        queue.addTrack(track);
        service.playerController.playFrom(queue, 0);
        // playFrom puts the cached file's absolute path in streamUrl instead of the track's
        // network URL.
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
        // onClick with index 0 adds the track to the first playlist id in the list, here the only
        // one.
        new PlaylistChoiceListener(controller, new ArrayList<>(Arrays.asList(playlistId)), second).onClick(null, 0);

        Playlist cache = activity.player.findPlaylist("CACHE");
        int position = cache.tracks.items.indexOf(second);
        // Action 2 on the CACHE playlist removes the track; position must be its index in CACHE,
        // not in MAIN.
        new PlaybackAction(controller, cache, second, position, 2).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(cacheFile(second).exists());
        assertEquals(0, rows(second.hash));
        assertFalse(inCache(second));
        // The first track's file and row stay, so removal affects only the chosen track.
        assertTrue(cacheFile(first).exists());
        assertEquals(1, rows(first.hash));
    }

    /** Taps the option window's item of this name. */
    private void choose(String item) {
        ViewGroup items = activity.optionWindow.menuItems;
        ArrayList<String> names = new ArrayList<>();
        // The item names are collected first, so a missing item fails with the list of names that
        // were there.
        for (int i = 0; i < items.getChildCount(); i++) names.add(((TextView) items.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
        assertTrue(names.toString(), names.contains(item));
        items.getChildAt(names.indexOf(item)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns -1 while the row titled "Титры" has not reached the adapter yet.
     */
    private int position() {
        for (int i = 0; i < activity.trackAdapter.getItemCount(); i++) {
            if (activity.trackAdapter.playlist.trackAt(i).title.equals("Титры")) return i;
        }
        return -1;
    }

    /**
     * Searches depth-first and returns the first RecyclerView found, or null when the tree has
     * none.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Taps "⋯" on the row of "Титры" in the list that the start opens (MAIN), then the item. */
    private void trackMenu(String item) throws InterruptedException {
        RecyclerView list = activity.trackPlaylistView;
        // the page may reach the adapter before the list hears of it: lay out until the row is bound
        until(() -> {
            if (position() < 0) return false;
            list.scrollToPosition(position());
            // Without a layout pass the scrolled-to row is never bound, and
            // findViewHolderForAdapterPosition stays null.
            Device.layout(activity.getWindow().getDecorView());
            return list.findViewHolderForAdapterPosition(position()) != null;
        });
        ((AudioViewHolder) list.findViewHolderForAdapterPosition(position())).binder.getFirstView("btnOptions").performClick();
        choose(item);
    }

    /** "Титры" cached from its track menu, then MainActivity started again (the app reopened). */
    private void cacheAndRestart() throws InterruptedException {
        trackMenu("Кэшировать аудио");
        // The row count is checked rather than the Track object, because the track was cached from
        // the adapter's own copy.
        until(() -> activity.audiosDownloader.queue.isEmpty() && rows("-202_7") == 1);
        // All later calls use the new activity, whose playlists are loaded from storage.
        activity = PlaylistJobsTest.start();
    }

    @Test
    public void trackCachedInAnEarlierRunIsRemovedFromTheCacheForGood() throws Exception {
        cacheAndRestart();
        trackMenu("Удалить из кэша");
        // Started again so the checks see only what was persisted, not the old activity's memory.
        activity = PlaylistJobsTest.start();
        assertFalse(new File(AppStorage.getStorageDir(activity), "_vk_-202_7").exists());
        assertEquals(0, rows("-202_7"));
        assertEquals(0, activity.player.findPlaylist("CACHE").tracks.getCount());
    }

    @Test
    public void trackCachedInAnEarlierRunStaysInAnOfflinePlaylistAndItsEditDialog() throws Exception {
        // Created before the restart, so the playlist is in the database when the new activity
        // loads it.
        int id = activity.db.createPlaylist("Дорога");
        cacheAndRestart();
        trackMenu("Добавить в оффлайн плейлист");
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The item is tapped by the index of its label among the dialog's items.
        shadowOf(choice).clickOnItem(Arrays.asList(shadowOf(choice).getItems()).indexOf("Дорога"));
        // The edit dialog must check exactly the cached track's trackId, both before and after the
        // restart.
        assertEquals(Arrays.asList(activity.player.findPlaylist("CACHE").trackAt(0).trackId), checkedInEditDialog(id));
        activity = PlaylistJobsTest.start();
        Playlist road = activity.player.findPlaylist("dbx_" + id);
        assertEquals(1, road.tracks.getCount());
        assertEquals("Титры", road.trackAt(0).title);
        assertEquals(Arrays.asList(activity.player.findPlaylist("CACHE").trackAt(0).trackId), checkedInEditDialog(id));
    }

    /** The tile's "Редактировать кэш плейлист": the ids that its dialog checks among the cached tracks. */
    private ArrayList checkedInEditDialog(int id) {
        View tile = new View(activity);
        // The tile's tag carries the playlist's index as a string, which the long-click listener
        // reads to find the playlist.
        tile.setTag(String.valueOf(activity.player.indexOfPlaylist("dbx_" + id)));
        activity.playlistAdapter.longClickListener.onLongClick(tile);
        choose("Редактировать кэш плейлист");
        // The dialog's RecyclerView is found in its window and its adapter's selectedIds are
        // returned.
        return ((AudioAdapter) list(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).getAdapter()).selectedIds;
    }

    /** MPEG-TS packets (PID 0x100, payload only) around the given bytes. */
    private static byte[] ts(byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A payload that is not a multiple of 184 leaves the last packet zero-filled after its
        // bytes.
        for (int at = 0; at < payload.length; at += 184) {
            byte[] packet = new byte[188];
            packet[0] = 0x47;
            // Byte 1 holds the top bits of the PID and byte 2 its low byte, which stays 0, so the
            // PID is 0x100.
            packet[1] = 0x01;
            // Adaptation field control of 01 means payload only, with the continuity counter left
            // at 0.
            packet[3] = 0x10;
            System.arraycopy(payload, at, packet, 4, Math.min(184, payload.length - at));
            out.write(packet, 0, 188);
        }
        return out.toByteArray();
    }

    @Test
    public void hlsTrackIsCachedAsItsDecryptedSegmentsInOrder() throws Exception {
        // Both payloads are whole multiples of 184 bytes, so no packet carries padding.
        byte[] first = new byte[184 * 3];
        byte[] second = new byte[184 * 2];
        Arrays.fill(first, (byte) 0x11);
        Arrays.fill(second, (byte) 0x22);
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] iv = new byte[16];
        iv[15] = 1; // no IV attribute: the media sequence number of the segment
        // Only the second segment is encrypted, since the key tag comes after seg0 in the
        // playlist.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        Map<String, byte[]> files = new HashMap<>();
        // With a media sequence of 0, seg1 has sequence number 1, which is the IV built above.
        files.put("/hls/index.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:10.0,\nseg0.ts\n"
                + "#EXT-X-KEY:METHOD=AES-128,URI=\"key.pub\"\n#EXTINF:10.0,\nseg1.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.US_ASCII));
        files.put("/hls/seg0.ts", ts(first));
        files.put("/hls/seg1.ts", cipher.doFinal(ts(second)));
        files.put("/hls/key.pub", key);
        HttpServer hls = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        hls.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends no body, which marks an unknown path as 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        hls.start();
        try {
            Track track = new Track("Low Tide", "Salt", "-201_4",
                    "http://127.0.0.1:" + hls.getAddress().getPort() + "/hls/index.m3u8", Boolean.FALSE);
            main.addTrack(track);
            cache(track);
            // The expected cache content is the two payloads joined in playlist order, with packet
            // headers removed and the second segment decrypted.
            byte[] expected = new byte[first.length + second.length];
            System.arraycopy(first, 0, expected, 0, first.length);
            System.arraycopy(second, 0, expected, first.length, second.length);
            assertTrue(Arrays.equals(expected, Files.readAllBytes(cacheFile(track).toPath())));
        } finally {
            // The server is stopped even when an assertion fails.
            hls.stop(0);
        }
    }

    @Test
    public void aSegmentEndingInAPartPacketKeepsTheWholePacketsBeforeIt() throws Exception {
        byte[] audio = new byte[184 * 2];
        Arrays.fill(audio, (byte) 0x33);
        // Two whole packets followed by two bytes of a third.
        byte[] segment = Arrays.copyOf(ts(audio), 188 * 2 + 2);
        segment[188 * 2] = 0x47; // the start of a third packet, cut off
        segment[188 * 2 + 1] = 0x01;
        // Returns 368, the payload of the two whole packets; the two-byte tail is dropped. It is
        // given a copy so the calls below see the original segment.
        assertEquals(audio.length, App.unpackHlsSegment(segment.clone(), segment.length, null, null));
        // All three Mpegts extraction functions must drop the cut-off packet in the same way.
        assertTrue(Arrays.equals(audio, Mpegts.clearFix(segment)));
        assertTrue(Arrays.equals(audio, Mpegts.clearMpegts(segment)));
        assertTrue(Arrays.equals(audio, Mpegts.clear(segment)));
    }

    @Test
    public void vipActionsShowThePromptAndWriteNothing() throws Exception {
        Track track = track("-202_7", "Киноплёнка", "Титры");

        // Action 0 on a single track stops at the VIP toast.
        new PlaybackAction(controller, main, track, 0, 0).run();
        assertEquals("Для аудио в mp3 вам нужно подключить VIP аккаунт", ShadowToast.getTextOfLatestToast());

        // Codes 2 and 3 for a whole playlist each open a dialog with their own VIP message.
        new PlaylistActionTask(controller, main, 2).run();
        AlertDialog mp3All = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(mp3All);
        assertEquals("Для скачивания всего плейлиста в mp3 вам нужно подключить VIP аккаунт",
                shadowOf(mp3All).getMessage().toString());

        new PlaylistActionTask(controller, main, 3).run();
        assertEquals("Для кэширования всего плейлиста вам нужно подключить VIP аккаунт",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shadowOf(Looper.getMainLooper()).idle();
        // Gives any background work time to start, so the checks below would see a download that
        // should not have happened.
        Thread.sleep(500);
        assertTrue(activity.audiosDownloader.queue.isEmpty());
        assertEquals(0, rows(track.hash));
        assertFalse(cacheFile(track).exists());
        // saved must not have become TRUE; null passes as well.
        assertFalse(Boolean.TRUE.equals(track.saved));
    }
}
