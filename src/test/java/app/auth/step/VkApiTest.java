/*
 * Runs VkAuthClient and its loaders against a local StandInServer, which useAsHosts makes the
 * client's API host. Each test first writes tokens into the app's shared preferences as sign-in
 * would and loads them with loadAuth2, then drives a main playlist load, a search, an artist page,
 * or a raw callApi. Loader callbacks that are posted to the main looper only run while await idles
 * it. The last test points the client elsewhere through the vkmp.hosts system property, which
 * tearDown clears so later tests reach the server again.
 */
package app.auth.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.api.SearchCallback;
import app.api.SearchTask;
import app.audio.ArtistLoader;
import app.audio.ForwardEvent;
import app.audio.PlaylistLoader;
import app.events.DownloadHost;
import app.player.Player;
import app.player.Playlist;
import app.request.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The VK client and its loaders against the stand-in API (stubs/standin). */
@RunWith(RobolectricTestRunner.class)
public class VkApiTest {
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() {
        server = StandInServer.start(0).useAsHosts();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("vkmp.hosts");
    }

    /** stores the tokens as the sign-in does, then loads them the way the app starts */
    private VkAuthClient signedIn(String accessToken) {
        // The access token goes under "b"; the refresh test reads "b" back from the same store to
        // check that the new token was written there.
        context.getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0).edit()
                .putString("ex", "ex-anna").putString("b", accessToken).putString("c", "sec-anna")
                .putString("au_ID", "101").commit();
        VkAuthClient api = new VkAuthClient(context);
        // loadAuth2 must find the values just written, or no call below is signed.
        assertTrue(api.loadAuth2());
        return api;
    }

    /**
     * Idles the main looper every 10 ms of real time, for at most 10 s, so that results posted by
     * loader threads get delivered; it fails if the condition is still false at the end.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void storedTokenLoadsMainPlaylistAndUserPlaylists() throws Exception {
        VkAuthClient api = signedIn("tok-anna");
        Player player = new Player();
        boolean[] events = new boolean[2];
        // The two flags record a loaded page and the end of the load; only the end is awaited, and
        // the page flag is checked after it.
        PlaylistLoader.loadMainPlaylist(player, false, 0L, api, new DownloadHost() {
            @Override public void onPageLoaded() { events[0] = true; }
            @Override public void onLoadComplete() { events[1] = true; }
        });
        await(() -> events[1]);
        assertTrue(events[0]);
        // anna's library has 16 tracks; her own playlists and the one she follows come with them
        assertEquals(16, player.findPlaylist("MAIN").tracks.items.size());
        // More than one playlist must exist so that index 1, read as the first playlist after the
        // main one, is present.
        assertTrue(player.playlists.size() > 1);
        Playlist first = (Playlist) player.playlists.get(1);
        assertFalse(first.title.isEmpty());
    }

    @Test
    public void searchFillsSearchPlaylistAndEmptyQueryIsRefused() throws Exception {
        VkAuthClient api = signedIn("tok-anna");
        Playlist search = new Playlist("SEARCH", "Поиск");
        boolean[] ok = new boolean[1];
        CountDownLatch done = new CountDownLatch(1);
        // The callback may run off the test thread, so a latch is used rather than the looper.
        SearchCallback callback = new SearchCallback(20, (success, found) -> { ok[0] = success; done.countDown(); });
        new SearchTask(api, search, "polar", callback, 3).run();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(ok[0]);
        assertFalse(search.tracks.items.isEmpty());
        assertEquals("Polar Lights", search.tracks.items.get(0).artist);

        CountDownLatch refused = new CountDownLatch(1);
        // A query of spaces only must still call the callback, with success false.
        new SearchTask(api, search, "  ", new SearchCallback(20, (success, found) -> { ok[0] = success; refused.countDown(); }), 3).run();
        assertTrue(refused.await(5, TimeUnit.SECONDS));
        assertFalse(ok[0]);
    }

    @Test
    public void artistPageLoadsPhotoAlbumsAndTracks() throws Exception {
        VkAuthClient api = signedIn("tok-anna");
        Player player = new Player();
        Playlist target = new Playlist("ARTIST", "Polar Lights");
        List<Runnable> posted = new ArrayList<>();
        // post() ends in sendMessageAtTime, so this handler collects each posted Runnable instead
        // of running it, and the test can inspect what the loader posted.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                posted.add(msg.getCallback());
                return true;
            }
        };
        int before = player.playlists.size();
        // run() is called on the test thread, so the playlist and tracks are filled by the time it
        // returns.
        new ArtistLoader(api, "art_polar", handler, player, target, new app.audio.ArtistEvent(null, null, null)).run();
        assertFalse(target.tracks.items.isEmpty());
        assertTrue(player.playlists.size() > before);
        // The load must end by posting a ForwardEvent of kind 0.
        Runnable last = posted.get(posted.size() - 1);
        assertTrue(last instanceof ForwardEvent);
        assertEquals(0, ((ForwardEvent) last).kind);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() {
        VkAuthClient api = signedIn("tok-anna-old");
        RequestParams params = new RequestParams(1);
        params.put("owner_id", "101");
        // The call is made with the old token; it only succeeds if the client exchanges the token
        // and repeats the call, which the server's request log confirms below.
        ApiResponse response = api.callApi("audio.get", params);
        assertFalse(response.error);
        assertNotEquals("tok-anna-old", api.authStore.accessToken);
        assertTrue(server.requests.toString().contains("auth_by_exchange_token"));
        SharedPreferences prefs = context.getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0);
        // The refreshed token and the user id must both be saved to preferences, not only held in
        // authStore.
        assertEquals(api.authStore.accessToken, prefs.getString("b", ""));
        assertEquals("101", prefs.getString("au_ID", ""));
    }

    @Test
    public void unreachableServerGivesErrorResponse() {
        VkAuthClient api = signedIn("tok-anna");
        // nothing listens on the discard port of this machine
        System.setProperty("vkmp.hosts", "http://127.0.0.1:9");
        ApiResponse response = api.callApi("audio.get", new RequestParams(1));
        assertTrue(response.error);
    }
}
