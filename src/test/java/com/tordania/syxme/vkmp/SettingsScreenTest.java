/*
 * Checks both halves of the engine switch. First, the audioMethodPref listener in the settings
 * fragment accepts "mediaplayer". Then, MainActivity receiving that result code for its settings
 * request finishes and starts a new MainActivity. The server, sign-in and playback binding are
 * prepared before each test because the test sets MainActivity up.
 */
package com.tordania.syxme.vkmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;

import app.ui.SkinPreferenceFragment;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** Settings: changing the audio engine sets result 51, and MainActivity restarts on it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private StandInServer server;

    // As in Launch: the stand-in's user signed in, the playback service answers MainActivity's bind
    @Before
    public void signedInWithService() {
        server = StandInServer.start(0).useAsHosts();
        Device.sharedStorage();
        Device.signIn();
        Device.bindPlayback();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("vkmp.hosts");
    }

    @Test
    public void changingTheEngineRestartsMainActivity() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SkinPreferenceFragment fragment = (SkinPreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference engine = fragment.audioMethodPref;
        // Calls the listener directly instead of clicking the preference; true means the
        // preference accepts the new value.
        assertTrue(engine.getOnPreferenceChangeListener().onPreferenceChange(engine, "mediaplayer"));
        assertEquals(51, shadowOf(settings).getResultCode());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent open = new Intent(main.get(), SettingsActivity.class);
        main.get().startActivityForResult(open, 5);
        // Takes the SettingsActivity intent off the started list, so the later
        // getNextStartedActivity returns only what MainActivity starts after the result.
        shadowOf(main.get()).getNextStartedActivity();
        // receiveResult matches the pending request by this intent and delivers code 51 with no
        // data.
        shadowOf(main.get()).receiveResult(open, 51, null);
        assertTrue(main.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
