/*
 * Checks AppStorage in two roles: as the settings store, where saveConfig keeps appConfig fields
 * and loadConfig also reads screen settings from the default shared preferences, and as an ID3 tag
 * builder whose cover frame is checked the same way as ID3Maker's. The login test reads saved
 * AuthData back under the short keys "ex", "b" and "c" and as a stored long user id.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lanvelin.dwm.ID3Maker;
import com.tordania.syxme.vkmp.space.appConfig;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.step.AuthData;

/**
 * The app config and the login data as MainActivity and the auth client
 * keep them in AppStorage, and the ID3 tag that it writes for an mp3.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStorageTest {
    @Test
    public void configIsSavedAndLoadedWithTheScreenSettingsFromTheDefaultPrefs() {
        Context context = RuntimeEnvironment.getApplication();
        AppStorage storage = new AppStorage(context);
        // A first load with nothing saved gives covers on and no VIP.
        appConfig first = storage.loadConfig();
        assertTrue(first.loadCovers);
        assertFalse(first.isVip);

        first.loadCovers = false;
        first.darkTheme = true;
        storage.saveConfig(first);
        // full_screen lives in the default preferences, not in the saved config, yet loadConfig
        // reports it; phonePlaylist reads true though never set.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("full_screen", true).apply();

        // A new AppStorage shows the values come from storage, not from the first object.
        appConfig loaded = new AppStorage(context).loadConfig();
        assertFalse(loaded.loadCovers);
        assertTrue(loaded.darkTheme);
        assertTrue(loaded.fullScreen);
        assertTrue(loaded.phonePlaylist);
    }

    @Test
    public void savedLoginIsReadBackUnderTheKeysTheAuthClientReads() {
        AppStorage storage = new AppStorage(RuntimeEnvironment.getApplication());
        // With no login saved the stored id reads 0.
        assertEquals(0L, storage.getStoredLong());
        AuthData auth = new AuthData();
        auth.exchangeToken = "x1";
        auth.accessToken = "t1";
        auth.secret = "s1";
        auth.userId = "42";
        storage.saveAuth(auth);

        // The string user id "42" is read back as the long 42.
        assertEquals(42L, storage.getStoredLong());
        assertEquals("x1", storage.getString("ex"));
        assertEquals("t1", storage.getString("b"));
        assertEquals("s1", storage.getString("c"));
    }

    @Test
    public void aCoverFramesSizeCountsEveryByteAfterItsHeader() throws Exception {
        byte[] image = {1, 2, 3, 4, 5};
        AppStorage tag = new AppStorage("Title", "Artist");
        // The tag's length before the picture marks where the cover frame starts.
        int start = tag.toTagBytes().length;
        tag.addPicture(image);
        byte[] bytes = tag.toTagBytes();
        // An ID3v2 frame header is 10 bytes, a 4-byte id then a 4-byte size; the size read as a
        // big-endian int must equal every byte the picture added past that header.
        assertEquals(bytes.length - start - 10, ByteBuffer.wrap(bytes, start + 4, 4).getInt());

        // ID3Maker must give the same answer for the same image.
        ID3Maker maker = new ID3Maker("Title", "Artist");
        start = maker.compile().length;
        maker.setImage(image);
        bytes = maker.compile();
        assertEquals(bytes.length - start - 10, ByteBuffer.wrap(bytes, start + 4, 4).getInt());
    }
}
