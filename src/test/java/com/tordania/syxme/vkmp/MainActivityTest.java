/*
 * Starts MainActivity on a phone prepared by Device: shared storage, a stored sign-in, and a
 * playback service that answers the bind. The app's hosts are either a StandInServer or a port
 * where nothing listens. Playlists, covers and artist data are handled on the main looper, so the
 * tests wait with await or with play. await idles in real time for up to ten seconds; play moves
 * Robolectric's clock in 20 ms steps so playback positions advance. Checks go through the
 * activity's fields, skin views found by name, and the service's playerController. tearDown stops
 * any server and clears vkmp.hosts.
 */
package com.tordania.syxme.vkmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.audio2.PlaybackController;
import app.audio2.PlaybackService;
import app.download.PlaylistCardPopup;
import app.player.Playlist;
import app.playlist.AudioViewHolder;
import app.skin.SkinLayout;
import app.ui.EditorActionHandler;
import app.ui.MainActivityListener;

import com.tordania.syxme.vkmp.services.MediaPlayerAudioService;
import com.tordania.syxme.vkmp.skinner.controls.designGroup;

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
    /**
     * Stays null in the offline case, which tearDown checks for.
     */
    private standin.StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // Cleared so that one test's hosts do not carry over into the next test.
        System.clearProperty("vkmp.hosts");
    }

    /** the sign-in's result, as AuthActivity stores it; the playback service answers binds */
    private MainActivity start(boolean online) {
        if (online) {
            // Port 0 takes a free port, and useAsHosts points the app's servers at it.
            server = standin.StandInServer.start(0).useAsHosts();
        } else {
            // nothing listens here: every call fails as it does without a network
            System.setProperty("vkmp.hosts", "http://127.0.0.1:9");
        }
        // startMain comes last, so storage, the sign-in and the bound service are all in place
        // when MainActivity is created.
        Device.sharedStorage();
        Device.signIn();
        Device.bindPlayback();
        return Device.startMain();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is in real time, not Robolectric's clock, because the awaited work does not
        // run on the main looper alone.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Unlike a bare loop, this fails the test when the ten seconds pass without the condition.
        assertTrue(done.getAsBoolean());
    }

    /** runs the main looper on Robolectric's clock, 20 ms a step, until done (at most 20 s of it) */
    private static void play(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The short real sleep lets work outside the main looper catch up between clock steps.
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** a tapped row of the track list plays, its position advances, and after its end the next row plays */
    private static void tappedRowPlaysAndTheNextFollowsItsEnd(MainActivity a) throws InterruptedException {
        // Waits for the bound service and for at least three MAIN tracks, since row 1 is played
        // and row 2 must follow.
        await(() -> a.playbackService != null && a.player.findPlaylist("MAIN").tracks.getCount() > 2);
        Playlist main = a.player.findPlaylist("MAIN");
        // Plays row 1 through the same callback that a tapped row uses.
        a.playlistController.playbackState.playCallback.onItemClick(1);
        PlaybackService service = a.playbackService;
        // Positions count in whole seconds here, so the wait ends once playback has reached 2 s.
        play(() -> service.isPlayingNow() && service.getPosition() >= 2);
        assertEquals(main.tracks.getItem(1), service.playerController.currentTrack);
        // Seeking to two seconds before the end lets the track finish within a few clock steps.
        // The wait then needs row 2 to be current and 1 s into playback.
        service.seekTo(service.getDuration() - 2);
        play(() -> service.playerController.currentTrack == main.tracks.getItem(2) && service.getPosition() >= 1);
    }

    @Test
    public void startsOnTheStandInWithTheUsersPlaylistsAndBindsThePlayer() throws Exception {
        MainActivity a = start(true);
        await(() -> a.player.findPlaylist("MAIN") != null && a.player.findPlaylist("MAIN").tracks.getCount() > 0);
        // A CACHE playlist exists beside MAIN.
        assertNotNull(a.player.findPlaylist("CACHE"));
        assertTrue(a.player.playlists.size() > 2);
        assertNotNull(a.playbackService);
        // Both the service reference and the bound flag are set.
        assertTrue(a.serviceBound);
        assertNotNull(a.skinLayout.getFirstView("trackPlaylist"));
    }

    @Test
    public void withoutAServerItStartsFromTheCache() throws Exception {
        MainActivity a = start(false);
        // Offline, start-up is left pending; once it is, the latest toast is the message for a
        // first start with neither network nor cache.
        await(() -> a.startupPending);
        assertEquals("Для первого запуска нужен интернет или кэшированные песенки", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enterInTheSearchFieldFillsTheSearchListAndClosesTheFieldAndTheKeyboard() throws Exception {
        MainActivity a = start(true);
        await(() -> a.player.findPlaylist("MAIN").tracks.getCount() > 0);
        a.skinLayout.getFirstView("btnShowSearchField").performClick();
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opening the field also shows the soft keyboard, read from the shadow InputMethodManager.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        EditText field = (EditText) a.skinLayout.getFirstView("searchText");
        field.setText("Polar");
        // An Enter key event with IME_NULL is the form a hardware Enter takes. It is handled by a
        // new EditorActionHandler for the activity, with 0 passed as it stands.
        new EditorActionHandler(0, a).onEditorAction(field, EditorInfo.IME_NULL,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The field and keyboard close at once, before any search result has arrived.
        assertFalse(a.searchFieldShown);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        await(() -> a.player.findPlaylist("SEARCH") != null && a.player.findPlaylist("SEARCH").tracks.getCount() > 0);
        // The first search result's artist, as the server answers a search for Polar.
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
        // The MediaPlayer engine is bound here, matching the audio_method setting, so
        // MainActivity's bind reaches that service.
        Device.bindPlayback(MediaPlayerAudioService.class);
        MainActivity a = Device.startMain();
        tappedRowPlaysAndTheNextFollowsItsEnd(a);
        assertTrue(a.playbackService instanceof MediaPlayerAudioService);
    }

    @Test
    public void aTrackWithoutAVkCoverGetsItsBigCoverFromITunes() throws Exception {
        MainActivity a = start(true);
        await(() -> a.playbackService != null && a.player.findPlaylist("MAIN").tracks.getCount() > 2);
        // Row 2 is the track this test depends on; the cover for it comes from the iTunes search.
        assertEquals("Glass Sky (Live)", a.player.findPlaylist("MAIN").tracks.getItem(2).title);
        // the big player open and laid out, so its cover view has a size
        a.showBigPlayerClick.onClick(null);
        // Done before the tap, so the cover is requested for a view that already has its size.
        Device.layout(a.getWindow().getDecorView());
        a.playlistController.playbackState.playCallback.onItemClick(2);
        ImageView cover = (ImageView) a.skinLayout.getFirstView("bigAlbumImage");
        // The wait ends only on a BitmapDrawable 800 px wide, which is the big cover.
        play(() -> cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 800);
        // The iTunes host shows up as the first path segment of a request the server received.
        assertTrue(server.requests.contains("GET /itunes.apple.com/search"));
    }

    @Test
    public void backClosesTheBigPlayerThenTheSearchFieldThenLeavesTheActivityRunning() throws Exception {
        MainActivity a = start(true);
        a.showBigPlayerClick.onClick(null);
        // The search field is opened after the big player, yet the first back closes the big
        // player.
        a.showSearchClick.onClick(null);
        assertTrue(a.bigPlayerShown);
        a.onBackPressed();
        assertFalse(a.bigPlayerShown);
        assertTrue(a.searchFieldShown);
        a.onBackPressed();
        assertFalse(a.searchFieldShown);
        a.onBackPressed();
        // The third back leaves the activity unfinished.
        assertFalse(a.isFinishing());
    }

    @Test
    public void aDrawerItemOpensItsScreen() throws Exception {
        MainActivity a = start(true);
        // A listener built for the activity receives the drawer item as a tap would deliver it,
        // with 1 passed as it stands.
        new MainActivityListener(a, 1).onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.theme_catalog));
        // getNextStartedActivity takes the intent out of the queue, so the second call returns the
        // settings intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ThemeMarket.class.getName(), next.getComponent().getClassName());
        new MainActivityListener(a, 1).onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSkinsPlayerControlsActOnTheServiceAndShowItsState() throws Exception {
        MainActivity a = start(true);
        await(() -> a.playbackService != null && a.player.findPlaylist("MAIN").tracks.getCount() > 1);
        SkinLayout skin = a.skinLayout;
        Playlist main = a.player.findPlaylist("MAIN");
        PlaybackController pc = a.playbackService.playerController;
        designGroup playState = (designGroup) skin.getFirstView("playAudioState");
        // With nothing playing, the first tap plays row 0. The next two taps pause and resume, and
        // playAudioState's state follows as 0 and then 1.
        skin.getFirstView("btnPlayPause").performClick();
        assertSame(main.trackAt(0), pc.currentTrack);
        skin.getFirstView("btnPlayPause").performClick();
        assertFalse(a.playbackService.playing);
        assertEquals(0, playState.state);
        skin.getFirstView("btnPlayPause").performClick();
        assertTrue(a.playbackService.playing);
        assertEquals(1, playState.state);
        // Next and previous move the current track between rows 0 and 1.
        skin.getFirstView("btnNext").performClick();
        assertSame(main.trackAt(1), pc.currentTrack);
        skin.getFirstView("btnPrev").performClick();
        assertSame(main.trackAt(0), pc.currentTrack);

        // a drag of the seek bar: the elapsed time follows the thumb, the service seeks on release
        SeekBar bar = (SeekBar) skin.getFirstView("progress");
        // The listener the app set on the bar is called as a drag would call it: start, move to
        // 65, then release.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(65);
        drag.onStopTrackingTouch(bar);
        TextView elapsed = (TextView) skin.getFirstView("labelTimeStartCurrent");
        // 65 seconds shows as 1:05, and the service position is also 65 after the release.
        assertEquals("1:05", elapsed.getText().toString());
        assertEquals(65, a.playbackService.getPosition());
        // the service's progress tick keeps the label on its position
        elapsed.setText("");
        // The broadcast is delivered locally, and idle runs its receiver.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("com.tordania.syxme.vkmp.GetProgressAudio"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1:05", elapsed.getText().toString());

        designGroup repeat = (designGroup) skin.getFirstView("repeatOnOff");
        // Repeat toggles to 1 and back to 0; shuffle goes to 1.
        skin.getFirstView("btnRepeat").performClick();
        assertEquals(1, repeat.state);
        skin.getFirstView("btnRepeat").performClick();
        assertEquals(0, repeat.state);
        skin.getFirstView("btnShufflePlaying").performClick();
        assertEquals(1, ((designGroup) skin.getFirstView("shufflePlayingOnOff")).state);
    }

    @Test
    public void aTrackRowsMenuOpensTheArtistCardWithItsPhoto() throws Exception {
        MainActivity a = start(true);
        // A holder at position 0 exists only once the list has data and has been laid out.
        await(() -> a.trackPlaylistView.findViewHolderForAdapterPosition(0) != null);
        SkinLayout row = ((AudioViewHolder) a.trackPlaylistView.findViewHolderForAdapterPosition(0)).binder;
        row.getFirstView("btnOptions").performClick();
        ViewGroup menu = a.optionWindow.menuItems;
        // Menu rows are matched by their text, and only the artist card row is clicked.
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (((TextView) item.findViewById(R.id.item_text)).getText().toString().equals("Открыть карточку артиста")) {
                item.performClick();
            }
        }
        await(() -> !a.eventBus.listeners.isEmpty());
        // The card is taken as the first listener on the activity's eventBus once one is there.
        PlaylistCardPopup card = (PlaylistCardPopup) a.eventBus.listeners.get(0);
        ImageView photo = (ImageView) card.views.getFirstView("imageArtistBig");
        // Waits for both the artist photo and the card's track list before the title is checked.
        await(() -> photo.getDrawable() instanceof BitmapDrawable && card.loader.trackAdapter.getItemCount() > 0);
        assertEquals("Polar Lights", ((TextView) card.views.getFirstView("customArtistTitle")).getText().toString());
    }
}
