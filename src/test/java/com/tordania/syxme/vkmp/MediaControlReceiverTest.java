/*
 * Feeds MediaControlReceiver media-button intents built by press, then reads Robolectric's record
 * of the application's broadcasts. Each key press should yield one broadcast that names the
 * button, and each key release should yield none.
 */
package com.tordania.syxme.vkmp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Media buttons become the service's ACTION_MEDIA_BUTTONS command; only the press counts. */
@RunWith(RobolectricTestRunner.class)
public class MediaControlReceiverTest {

    @Test
    public void pressesBecomeCommandsAndReleasesAreDropped() {
        Application app = RuntimeEnvironment.getApplication();
        MediaControlReceiver receiver = new MediaControlReceiver();
        press(app, receiver, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        press(app, receiver, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        press(app, receiver, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        press(app, receiver, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        // Four events go in, but the ACTION_UP for next is dropped, so three broadcasts remain in
        // press order: next, then the headset hook mapped to play, then previous.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(3, sent.size());
        assertEquals("com.tordania.syxme.vkmp.ACTION_MEDIA_BUTTONS", sent.get(0).getAction());
        assertEquals("next", sent.get(0).getStringExtra("type"));
        assertEquals("play", sent.get(1).getStringExtra("type"));
        assertEquals("prev", sent.get(2).getStringExtra("type"));
    }

    /**
     * Calls onReceive directly instead of broadcasting, so the receiver runs inside press and
     * whatever it sends is recorded before press returns.
     */
    private static void press(Application app, MediaControlReceiver receiver, int action, int code) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code));
        receiver.onReceive(app, intent);
    }
}
