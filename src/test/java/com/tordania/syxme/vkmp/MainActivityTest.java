package com.tordania.syxme.vkmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import app.audio2.PlaybackService;
import app.player.Playlist;
import app.ui.EditorActionHandler;
import app.ui.MainActivityListener;

import com.tordania.syxme.vkmp.services.MediaPlayerAudioService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * MainActivity as the program starts it: on the stand-in server (stubs/standin) with a signed-in
 * user, or with no server at all.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private standin.StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("vkmp.hosts");
    }

    /** the sign-in's result, as AuthActivity stores it; the playback service answers binds */
    private MainActivity start(boolean online) {
        if (online) {
            server = standin.StandInServer.start(0).useAsHosts();
        } else {
            // nothing listens here: every call fails as it does without a network
            System.setProperty("vkmp.hosts", "http://127.0.0.1:9");
        }
        Device.sharedStorage();
        Device.signIn();
        Device.bindPlayback();
        return Device.startMain();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** runs the main looper on Robolectric's clock, 20 ms a step, until done (at most 20 s of it) */
    private static void play(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** a tapped row of the track list plays, its position advances, and after its end the next row plays */
    private static void tappedRowPlaysAndTheNextFollowsItsEnd(MainActivity a) throws InterruptedException {
        await(() -> a.playbackService != null && a.player.findPlaylist("MAIN").tracks.getCount() > 2);
        Playlist main = a.player.findPlaylist("MAIN");
        a.playlistController.playbackState.playCallback.onItemClick(1);
        PlaybackService service = a.playbackService;
        play(() -> service.isPlayingNow() && service.getPosition() >= 2);
        assertEquals(main.tracks.getItem(1), service.playerController.currentTrack);
        service.seekTo(service.getDuration() - 2);
        play(() -> service.playerController.currentTrack == main.tracks.getItem(2) && service.getPosition() >= 1);
    }

    @Test
    public void startsOnTheStandInWithTheUsersPlaylistsAndBindsThePlayer() throws Exception {
        MainActivity a = start(true);
        await(() -> a.player.findPlaylist("MAIN") != null && a.player.findPlaylist("MAIN").tracks.getCount() > 0);
        assertNotNull(a.player.findPlaylist("CACHE"));
        assertTrue(a.player.playlists.size() > 2);
        assertNotNull(a.playbackService);
        assertTrue(a.serviceBound);
        assertNotNull(a.skinLayout.getFirstView("trackPlaylist"));
    }

    @Test
    public void withoutAServerItStartsFromTheCache() throws Exception {
        MainActivity a = start(false);
        await(() -> a.startupPending);
        assertEquals("Для первого запуска нужен интернет или кэшированные песенки", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enterInTheSearchFieldFillsTheSearchList() throws Exception {
        MainActivity a = start(true);
        await(() -> a.player.findPlaylist("MAIN").tracks.getCount() > 0);
        EditText field = (EditText) a.skinLayout.getFirstView("searchText");
        field.setText("Polar");
        new EditorActionHandler(0, a).onEditorAction(field, EditorInfo.IME_NULL,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> a.player.findPlaylist("SEARCH") != null && a.player.findPlaylist("SEARCH").tracks.getCount() > 0);
        assertEquals("Polar Lights", a.player.findPlaylist("SEARCH").tracks.getItem(0).artist);
    }

    @Test
    public void aTappedRowPlaysOnExoPlayerAndTheNextTrackFollowsItsEnd() throws Exception {
        tappedRowPlaysAndTheNextFollowsItsEnd(start(true));
    }

    @Test
    public void aTappedRowPlaysOnMediaPlayerAndTheNextTrackFollowsItsEnd() throws Exception {
        // the engine chosen in the settings ("Проигрыватель"), after the first start's version tour
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ver_info_7.5.4", true).putString("audio_method", "mediaplayer").commit();
        server = standin.StandInServer.start(0).useAsHosts();
        Device.sharedStorage();
        Device.signIn();
        Device.bindPlayback(MediaPlayerAudioService.class);
        MainActivity a = Device.startMain();
        tappedRowPlaysAndTheNextFollowsItsEnd(a);
        assertTrue(a.playbackService instanceof MediaPlayerAudioService);
    }

    @Test
    public void aTrackWithoutAVkCoverGetsItsBigCoverFromITunes() throws Exception {
        MainActivity a = start(true);
        await(() -> a.playbackService != null && a.player.findPlaylist("MAIN").tracks.getCount() > 2);
        assertEquals("Glass Sky (Live)", a.player.findPlaylist("MAIN").tracks.getItem(2).title);
        // the big player open and laid out, so its cover view has a size
        a.showBigPlayerClick.onClick(null);
        View window = a.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        a.playlistController.playbackState.playCallback.onItemClick(2);
        ImageView cover = (ImageView) a.skinLayout.getFirstView("bigAlbumImage");
        play(() -> cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 800);
        assertTrue(server.requests.contains("GET /itunes.apple.com/search"));
    }

    @Test
    public void backClosesTheBigPlayerThenTheSearchFieldThenLeavesTheActivityRunning() throws Exception {
        MainActivity a = start(true);
        a.showBigPlayerClick.onClick(null);
        a.showSearchClick.onClick(null);
        assertTrue(a.bigPlayerShown);
        a.onBackPressed();
        assertFalse(a.bigPlayerShown);
        assertTrue(a.searchFieldShown);
        a.onBackPressed();
        assertFalse(a.searchFieldShown);
        a.onBackPressed();
        assertFalse(a.isFinishing());
    }

    @Test
    public void aDrawerItemOpensItsScreen() throws Exception {
        MainActivity a = start(true);
        new MainActivityListener(a, 1).onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.theme_catalog));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ThemeMarket.class.getName(), next.getComponent().getClassName());
        new MainActivityListener(a, 1).onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
