package app.audio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import app.player.Playlist;
import app.player.Track;

import com.tordania.syxme.vkmp.Device;
import com.tordania.syxme.vkmp.MediaControlReceiver;
import com.tordania.syxme.vkmp.services.ExoAudioService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The ExoPlayer service as MainActivity starts it (Device), with a queue of three of the stand-in's
 * tracks, played from its MP3 audio. ExoPlayer's threads run on Robolectric's clock, which the test
 * advances; the states, position, end of track and commands are checked, not the sound.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    private Application app;
    private StandInServer server;
    private ExoAudioService service;
    private Playlist queue;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start(0).useAsHosts();
        Device.sharedStorage();
        service = Device.bindPlayback();
        queue = new Playlist("MAIN", "test", "");
        // as the VK client makes them from the stand-in's audio objects: hash "<owner_id>_<id>", url its MP3
        for (String key : new String[]{"-202_7", "-202_23", "-201_11"}) {
            Map<String, Object> audio = server.data.audio(key);
            queue.addTrack(new Track((String) audio.get("artist"), (String) audio.get("title"), key, (String) audio.get("url"), Boolean.FALSE));
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the main looper on the fake clock, 20 ms a step, until the condition holds (at most 10 s). */
    private void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The queue stands at once on the track (without the clock moving, so not by a track's end), then plays it. */
    private void playingTrack(int index) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index, service.playerController.currentIndex);
        until(() -> service.playerController.currentIndex == index && service.isPlayingNow());
    }

    @Test
    public void withRepeatOnTheTrackStartsAgainAtItsEnd() throws Exception {
        service.playerController.playFrom(queue, 0);
        playingTrack(0);
        assertEquals(3, service.playbackState);
        // with repeat on (the playlist's loading flag) the same track starts again
        queue.loading = true;
        service.seekTo(service.getDuration() - 2);
        until(() -> service.getPosition() >= service.getDuration() - 1);
        until(() -> service.getPosition() == 0 || service.getPosition() == 1);
        playingTrack(0);
    }

    @Test
    public void pauseNextPreviousAndSeek() throws Exception {
        PlaybackController controller = service.playerController;
        controller.playFrom(queue, 0);
        playingTrack(0);
        service.seekTo(2);
        until(() -> service.getPosition() >= 2);
        controller.pause();
        until(() -> !service.isPlayingNow());
        assertFalse(service.playing);
        int stopped = service.getPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(stopped, service.getPosition());
        controller.togglePlayback();
        playingTrack(0);
        controller.playNext();
        playingTrack(1);
        controller.playPrevious();
        playingTrack(0);
        // previous from the first track wraps to the last
        controller.playPrevious();
        playingTrack(2);
    }

    @Test
    public void notificationShowsTheTrackAndItsButtonsAndMediaButtonsReachTheController() throws Exception {
        service.playerController.playFrom(queue, 0);
        playingTrack(0);
        NotificationManager manager = (NotificationManager) app.getSystemService("notification");
        until(() -> shadowOf(manager).getNotification(101) != null
                && "Киноплёнка".equals(shadowOf(shadowOf(manager).getNotification(101)).getContentTitle()));
        Notification notification = shadowOf(manager).getNotification(101);
        assertEquals("Титры", shadowOf(notification).getContentText());
        assertEquals(4, notification.actions.length);
        // the "next" button's intent goes to the service (Robolectric's MediaSession does not hand
        // the transport controls on to the session callback, so that step is not seen here)
        Intent next = shadowOf(notification.actions[2].actionIntent).getSavedIntent();
        assertEquals(ExoAudioService.class.getName(), next.getComponent().getClassName());
        assertEquals("com.tordania.syxme.vkmp.ACTION_NEXT", next.getAction());
        // a media button press goes through MediaControlReceiver and the service's receiver
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON);
        button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        new MediaControlReceiver().onReceive(app, button);
        playingTrack(1);
        button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        new MediaControlReceiver().onReceive(app, button);
        playingTrack(0);
        button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        new MediaControlReceiver().onReceive(app, button);
        until(() -> !service.playing && !service.isPlayingNow());
    }

    @Test
    public void setupEqChangesTheAppliedBandsAndSavesThemGloballyOrPerTrack() throws Exception {
        service.playerController.playFrom(queue, 0);
        playingTrack(0);
        Intent band = new Intent("com.tordania.syxme.vkmp.SETUP_EQ");
        band.putExtra("action", 1);
        band.putExtra("band", 1);
        band.putExtra("value", 3.5f);
        app.sendBroadcast(band);
        // Robolectric's Equalizer reports a level range of 0..0, so the levels it holds are all
        // clamped to 0; what can be seen is the effect on the engine's session and the gains.
        until(() -> service.equalizer.equalizer != null);
        assertTrue(service.equalizer.equalizer.getEnabled());
        assertEquals(service.player.getAudioSessionId(), service.equalizer.audioSession);
        assertEquals(3.5f, (Float) service.equalizerBands.get(1), 0f);
        // saved for this track only: the next start of the track loads it, the global set stays flat
        Intent save = new Intent("com.tordania.syxme.vkmp.SETUP_EQ");
        save.putExtra("action", 4);
        app.sendBroadcast(save);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<Float> bands = new ArrayList<>(service.equalizerBands);
        assertTrue(service.equalizerDb.loadBands("-202_7", bands, service.eqMode));
        assertEquals(3.5f, bands.get(1), 0f);
        assertFalse(service.equalizerDb.loadBands("GLOBAL_EQ", bands, service.eqMode));
        // saved globally: a track without its own set starts with it
        save.putExtra("action", 3);
        app.sendBroadcast(save);
        shadowOf(Looper.getMainLooper()).idle();
        service.playerController.playNext();
        playingTrack(1);
        assertEquals(3.5f, (Float) service.equalizerBands.get(1), 0f);
        assertNotNull(service.equalizer.equalizer);
        // all bands flat: the effect is taken off the session
        Intent flat = new Intent("com.tordania.syxme.vkmp.SETUP_EQ");
        flat.putExtra("action", 2);
        app.sendBroadcast(flat);
        until(() -> service.equalizer.equalizer == null);
    }

    @Test
    public void sleepTimerStopsPlayback() throws Exception {
        service.playerController.playFrom(queue, 0);
        playingTrack(0);
        Intent timer = new Intent("com.tordania.syxme.vkmp.UPDATE_SLEEP_TIMER");
        timer.putExtra("requestType", RefreshMode.UPDATE);
        timer.putExtra("time", 1);
        app.sendBroadcast(timer);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.playing);
        until(() -> !service.playing && !service.isPlayingNow());
        assertEquals(0, service.retryCount);
    }
}
