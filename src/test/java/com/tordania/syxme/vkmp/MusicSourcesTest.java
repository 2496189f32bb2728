/*
 * Drives the music-source screens against a StandInServer that is started fresh for each test. A
 * test opens a list activity (sections, friends or groups) or the drawer's stream dialog and acts
 * on it as a user would. List tests then hand the activity's result Intent to
 * MainActivity.onActivityResult and wait for a known track title to appear. Background loading is
 * awaited by polling the main looper through await, and views are found by their exact visible
 * text with text. Storage, sign-in and the playback binding are prepared before MainActivity is
 * started.
 */
package com.tordania.syxme.vkmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;



import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Recommendations, friends' music and "my stream" (drawer), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MusicSourcesTest {
    /**
     * Started in start and stopped in stop, so no server state carries between tests; the stream
     * test reads its requests log to count fetches.
     */
    private StandInServer server;
    private MainActivity main;

    @Before
    public void start() {
        server = StandInServer.start(0).useAsHosts();
        // signed in as the stand-in's user 101 with the service bound, as Launch starts the app
        Device.sharedStorage();
        Device.signIn();
        Device.bindPlayback();
        main = Device.startMain();
    }

    @After
    public void stop() {
        server.stop();
        // Clears the system property tied to useAsHosts, so it does not outlive this test's
        // server.
        System.clearProperty("vkmp.hosts");
    }

    // Runs the main looper until the background threads' results have been posted
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with 50 ms sleeps, about 10 seconds in all, idling the main looper
        // each round so results posted from worker threads get delivered; the final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Collects every TextView in the tree depth-first, parents before their children, into the
     * given list, and returns that same list.
     */
    private static List<TextView> texts(View v, List<TextView> into) {
        if (v instanceof TextView) {
            into.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }

    private static TextView text(View root, String text) {
        // Lays the tree out on every call, because the awaits call text repeatedly while content
        // arrives; returns the first TextView in depth-first order whose whole text equals the
        // string, or null.
        Device.layout(root);
        for (TextView t : texts(root, new ArrayList<>())) {
            if (text.contentEquals(t.getText())) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void recommendationsShowTheSectionsAndATappedBlockOpensInMainActivity() throws Exception {
        ActivitySectionViewer viewer = Robolectric.buildActivity(ActivitySectionViewer.class).setup().get();
        View root = viewer.getWindow().getDecorView();
        await(() -> text(root, "Чарт") != null);
        assertTrue(text(root, "Для вас") != null);
        View row = text(root, "Новинки");
        // The matched text view need not carry the click listener itself, so this climbs parents
        // until it reaches the view that does, the clickable row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The viewer reports the chosen block as its result instead of opening anything itself;
        // the section id b_new is what MainActivity receives.
        Intent result = shadowOf(viewer).getResultIntent();
        assertEquals("b_new", result.getStringExtra("section"));

        // Delivers the result by hand with request code 7 and -1, which is Activity.RESULT_OK.
        main.onActivityResult(7, -1, result);
        // the block's first track (-202_24) is in the card MainActivity opened
        await(() -> text(main.getWindow().getDecorView(), "Echo Park") != null);
    }

    @Test
    public void aFriendsMusicOpensFromTheFriendsList() throws Exception {
        ActivityFriends friends = Robolectric.buildActivity(ActivityFriends.class).setup().get();
        // Two friends are expected; clicking the first returns that user's id 102 as the id extra.
        await(() -> friends.adapter.getItemCount() == 2);
        Device.layout(friends.getWindow().getDecorView());
        RecyclerView list = friends.list;
        // findViewHolderForAdapterPosition only finds holders that have been laid out, which is
        // why the layout call comes first.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent result = shadowOf(friends).getResultIntent();
        assertEquals("102", result.getStringExtra("id"));

        // Request code 3 with RESULT_OK hands the chosen friend to MainActivity.
        main.onActivityResult(3, -1, result);
        // a track of Boris's library (-202_17) that is not in the signed-in user's
        await(() -> text(main.getWindow().getDecorView(), "Кадр") != null);
    }

    @Test
    public void aGroupsMusicOpensFromTheGroupsList() throws Exception {
        ActivityGroups groups = Robolectric.buildActivity(ActivityGroups.class).setup().get();
        await(() -> groups.adapter.getItemCount() == 2);
        Device.layout(groups.getWindow().getDecorView());
        // Same flow as for friends: the first of two groups returns id 201, which goes to
        // MainActivity with request code 4.
        groups.list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent result = shadowOf(groups).getResultIntent();
        assertEquals("201", result.getStringExtra("id"));

        main.onActivityResult(4, -1, result);
        // a track of group 201's library (-201_21) that is not in the signed-in user's
        await(() -> text(main.getWindow().getDecorView(), "Snowline") != null);
    }

    // Opens "my stream" from the drawer and waits for its settings
    private app.download.StreamSettingsDialog openStream() throws InterruptedException {
        // The drawer item needs the bound service, so this first waits for playbackService,
        // selects the item through the activity's own listener, and then waits for the dialog's
        // settings to arrive.
        await(() -> main.playbackService != null);
        android.view.MenuItem item = main.navigationView.getMenu().findItem(R.id.my_stream);
        main.mainListener.onNavigationItemSelected(item);
        await(() -> main.streamDialog.settings != null);
        return main.streamDialog;
    }

    @Test
    public void theStreamMixStartsFromTheDrawerAndRefillsWhenFewTracksAreLeft() throws Exception {
        openStream().dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.audio2.PlaybackController player = main.playbackService.playerController;
        // Waits until the controller's current queue is the playlist titled "Мой стрим" and it
        // holds at least one track.
        await(() -> "Мой стрим".equals(player.currentQueue.title) && player.currentQueue.tracks.getCount() > 0);
        app.player.Playlist stream = player.currentQueue;
        // five tracks from the end the next page is fetched and merged after the playing track
        // (the stand-in restarts its mix whenever the options come along, so the page repeats the first)
        long fetches = server.requests.stream().filter(r -> r.contains("audio.getStreamMixAudios")).count();
        // Index count minus 5 puts the playing track five from the end; for example, with 20
        // tracks, index 15 leaves tracks 16 to 19 after it.
        int index = stream.tracks.getCount() - 5;
        app.player.Track playing = stream.trackAt(index);
        player.playFrom(stream, index);
        app.audio2.VkStreamController controller = player.streamController;
        // running is true right after playFrom and false once the fetch and merge have finished,
        // so waiting on it times the checks below.
        assertTrue(controller.running);
        await(() -> !controller.running);
        assertEquals(fetches + 1, server.requests.stream().filter(r -> r.contains("audio.getStreamMixAudios")).count());
        // The track at the jump index must not have moved, which shows the page was merged after
        // it, and the list now ends with "Lantern".
        assertEquals(playing, stream.trackAt(index));
        assertEquals("Lantern", stream.trackAt(stream.tracks.getCount() - 1).title);
    }

    @Test
    public void aChangedMoodAppliesToTheStream() throws Exception {
        app.download.StreamSettingsDialog dialog = openStream();
        // Rows are matched by their two-line label "name\nvalue", so the row's text changes with
        // the mood; clicking opens an AlertDialog chooser, and item 3 is shown afterwards as
        // "Грустное".
        text(dialog.itemContainer, "Настроение\nБез ограничений").performClick();
        android.app.AlertDialog chooser = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(3);
        assertTrue(text(dialog.itemContainer, "Настроение\nГрустное") != null);
        // The neutral button applies the settings; the status text confirms the answer has come
        // back.
        dialog.dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        await(() -> "Настройки применены".contentEquals(dialog.statusText.getText()));
        // the mix holds only the stand-in's sad tracks (restricted -202_12 is left out), and the server keeps the mood
        app.player.Playlist stream = main.playbackService.playerController.streamController.playlist;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < stream.tracks.getCount(); i++) {
            titles.add(stream.trackAt(i).title);
        }
        // Sorted because only the set of tracks is checked, not their order.
        titles.sort(null);
        assertEquals(List.of("Driftwood", "Lantern", "Последний сеанс"), titles);
        assertTrue(text(dialog.itemContainer, "Настроение\nГрустное") != null);
    }
}
