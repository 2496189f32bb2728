package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.tordania.syxme.vkmp.space.appConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.step.AuthData;

/**
 * The app config and the login data as MainActivity and the auth client
 * keep them in AppStorage.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStorageTest {
    @Test
    public void configIsSavedAndLoadedWithTheScreenSettingsFromTheDefaultPrefs() {
        Context context = RuntimeEnvironment.getApplication();
        AppStorage storage = new AppStorage(context);
        appConfig first = storage.loadConfig();
        assertTrue(first.loadCovers);
        assertFalse(first.isVip);

        first.loadCovers = false;
        first.darkTheme = true;
        storage.saveConfig(first);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("full_screen", true).apply();

        appConfig loaded = new AppStorage(context).loadConfig();
        assertFalse(loaded.loadCovers);
        assertTrue(loaded.darkTheme);
        assertTrue(loaded.fullScreen);
        assertTrue(loaded.phonePlaylist);
    }

    @Test
    public void savedLoginIsReadBackUnderTheKeysTheAuthClientReads() {
        AppStorage storage = new AppStorage(RuntimeEnvironment.getApplication());
        assertEquals(0L, storage.getStoredLong());
        AuthData auth = new AuthData();
        auth.exchangeToken = "x1";
        auth.accessToken = "t1";
        auth.secret = "s1";
        auth.userId = "42";
        storage.saveAuth(auth);

        assertEquals(42L, storage.getStoredLong());
        assertEquals("x1", storage.getString("ex"));
        assertEquals("t1", storage.getString("b"));
        assertEquals("s1", storage.getString("c"));
    }
}
