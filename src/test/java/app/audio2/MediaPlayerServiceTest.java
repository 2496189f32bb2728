package app.audio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.player.Playlist;
import app.player.Track;

import com.tordania.syxme.vkmp.services.MediaPlayerAudioService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The "mediaplayer" engine: Robolectric's MediaPlayer plays what the test declares (here two
 * tracks of 3 s), on the clock the test advances.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {

    @Test
    public void queuePlaysWithPositionAndDurationAndMovesOnAtTheEnd() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/a.mp3"), new ShadowMediaPlayer.MediaInfo(3000, 100));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/b.mp3"), new ShadowMediaPlayer.MediaInfo(3000, 100));
        ShadowEnvironment.addExternalDir("sdcard");
        MediaPlayerAudioService service = Robolectric.buildService(MediaPlayerAudioService.class).create().startCommand(0, 1).get();
        Playlist queue = new Playlist("MAIN", "test", "");
        queue.addTrack(new Track("A", "one", "h1", "/music/a.mp3", Boolean.FALSE));
        queue.addTrack(new Track("B", "two", "h2", "/music/b.mp3", Boolean.FALSE));
        service.playerController.playFrom(queue, 0);
        for (int i = 0; i < 100 && !service.isPlayingNow(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(service.isPlayingNow());
        assertEquals(3, service.getDuration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(2, service.getPosition());
        for (int i = 0; i < 200 && service.playerController.currentIndex == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(1, service.playerController.currentIndex);
    }
}
