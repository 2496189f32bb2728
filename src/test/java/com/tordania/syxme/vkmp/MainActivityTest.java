package com.tordania.syxme.vkmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.player.Playlist;
import app.ui.EditorActionHandler;
import app.ui.MainActivityListener;


import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
    public void tappingATrackPlaysIt() throws Exception {
        MainActivity a = start(true);
        await(() -> a.playbackService != null && a.player.findPlaylist("MAIN").tracks.getCount() > 0);
        Playlist main = a.player.findPlaylist("MAIN");
        a.currentAdapter.playlist = main;
        a.currentAdapter.playCallback.onItemClick(1);
        await(() -> a.playbackService.playerController.currentTrack == main.tracks.getItem(1));
        assertTrue(a.playbackService.playing);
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
