package com.tordania.syxme.vkmp;

import android.app.Activity;
import android.os.Bundle;

import app.ui.SkinPreferenceFragment;

/**
 * Settings screen (drawer "settings", request 5). The fragment sets the result codes MainActivity
 * acts on: 37 cache cleared, 49 scheme, 50 theme, 51 audio engine or equalizer.
 */
public class SettingsActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.night);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SkinPreferenceFragment())
                    .commit();
        }
    }
}
