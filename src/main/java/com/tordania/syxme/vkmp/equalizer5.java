/*
 * Runs a five-slider equalizer screen that sends requests as broadcasts on the SETUP_EQ action and
 * listens for replies on SETUP_EQ_RESPONSE through responseReceiver. onCreate reads the isGlobal
 * extra, passes bandLevels to the equalizer database, and applies the full-screen and theme
 * settings before inflating the layout. It then binds five VerticalSeek sliders and fills a
 * four-column grid of presets. Finally it either shows the saved global levels or, for a single
 * track, broadcasts action 5. The mode changes the info text, the title, the preset list and the
 * save action, and onDestroy stops listening before broadcasting that save action.
 */
package com.tordania.syxme.vkmp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.EqualizerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.ui.EqualizerPreset;
import app.ui.VerticalEqualizerListener;
import app.storage.EqualizerDatabase;
import app.prefs.AppStorage;

import com.tordania.syxme.vkmp.skinner.controls.VerticalSeek;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import receivers.EqReceiver;

public class equalizer5 extends Activity {
    /**
     * Opened in onCreate at the app storage directory; its only use here is the loadBands call
     * that receives bandLevels.
     */
    public EqualizerDatabase storage;

    /**
     * Multiplied by 1.0f to seed bandLevels, so each of its 19 entries starts at 0.0f before
     * anything is loaded.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Filled with eq0 to eq4 in that order, so slider i lines up with bandLevels.get(i) when
     * levels are restored.
     */
    public final ArrayList<VerticalSeek> seekBars = new ArrayList<>();
    public ArrayList bandPresets;

    /**
     * Backs the preset grid and is handed as is to the EqualizerAdapter; which preset sits at a
     * given index depends on the mode, as traced in onCreate.
     */
    public final ArrayList<EqualizerPreset> presets = new ArrayList<>();

    /**
     * Overwritten from the isGlobal extra in onCreate, whose default is also true, so an intent
     * without the extra opens the global equalizer.
     */
    public boolean isGlobal = true;
    public AppStorage settings;


    /**
     * Nineteen slots for five sliders; only indexes 0 to 4 are ever pushed into the sliders, and
     * only in the global branch at the end of onCreate.
     */
    public final ArrayList<Float> bandLevels = new ArrayList<>(Collections.nCopies(19, DEFAULT_VALUE * 1.0f));

    private final Handler mHandler = new Handler();

    /**
     * Shown in the eq_name view; it keeps this default in global mode and is replaced by the name
     * extra for a single track, which is null if that extra is absent.
     */
    public String eqName = "Глобальный";

    /**
     * Broadcasts the save request with action 3 for the global equalizer or 4 for a single track;
     * it uses the activity's system-wide sendBroadcast, while replies arrive through
     * LocalBroadcastManager.
     */
    public final void sendSaveAction() {
        Intent sendIntent;

        sendIntent = new Intent("com.tordania.syxme.vkmp.SETUP_EQ");
        if(isGlobal) {
            sendIntent.putExtra("action", 3);
        } else {
            sendIntent.putExtra("action", 4);
        }

        sendBroadcast(sendIntent);
    }

    /**
     * Broadcasts action 5 on the SETUP_EQ action with no other extras; onCreate sends it in
     * per-track mode instead of setting the sliders from bandLevels.
     */
    public final void sendReset() {
        Intent sendIntent;

        sendIntent = new Intent("com.tordania.syxme.vkmp.SETUP_EQ");
        sendIntent.putExtra("action", 5);
        sendBroadcast(sendIntent);
    }

    /**
     * Built at construction with the value 5 and this activity, before onCreate runs; it is
     * registered in onCreate and unregistered in onDestroy, so replies are received only between
     * those calls.
     */
    public final EqReceiver responseReceiver = new EqReceiver(5, this);

    @Override
    public final void onDestroy() {
        // Unregistering before the save broadcast means any reply to that broadcast no longer
        // reaches this receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(responseReceiver);
        // Sends the save action for the current mode every time the screen is destroyed, however
        // the user leaves it.
        sendSaveAction();
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        bandPresets = new ArrayList();

        IntentFilter intentFilter = new IntentFilter("com.tordania.syxme.vkmp.SETUP_EQ_RESPONSE");
        // Registered before any broadcast goes out, so the reply to sendReset at the end of
        // onCreate can already be received.
        LocalBroadcastManager.getInstance(this).registerReceiver(responseReceiver, intentFilter);


        ArrayList<Float> resetBands = new ArrayList(Arrays.asList(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f));
        EqualizerPreset reset = new EqualizerPreset("reset", resetBands);
        String path;

        settings = new AppStorage(getApplicationContext());
        // The directory comes from the AppStorage context, and the database is opened with the
        // application context so it does not keep a reference to this activity.
        path = AppStorage.getStorageDir((Context) settings.context).getAbsolutePath();
        storage = new EqualizerDatabase(getApplicationContext(),  path);
        Intent intent = getIntent();
        isGlobal = intent.getBooleanExtra("isGlobal", true);

        // Passes bandLevels with GLOBAL_EQ and the key eq5, built as "eq" + 5. This runs in both
        // modes, but only the global branch at the end of onCreate applies the values to the
        // sliders.
        storage.loadBands("GLOBAL_EQ", bandLevels, "eq" + 5);
        if(!isGlobal) {
            eqName = intent.getStringExtra("name");
        }

        // Window features must be requested before setContentView, and requestWindowFeature throws
        // once content is set, so this check has to stay ahead of the layout inflation.
        if (settings.loadConfig().fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);


        }
        // A missing theme setting and "day" both give the day style; any other stored string gives
        // night. setTheme must also run before setContentView to affect the inflated views.
        String theme_name = settings.getString("theme");

        if (theme_name != null) {
            if (theme_name.equals("day")) {
                setTheme(R.style.day);
            } else {
                setTheme(R.style.night);
            }
        } else {
            setTheme(R.style.day);
        }

        setContentView(R.layout.activity_equalizer_5);

        // Only per-track mode replaces the eqInfo text; global mode keeps the text from the
        // layout.
        if(!isGlobal) {
            TextView info = findViewById(R.id.eqInfo);
            info.setText("В данный момент вы настраиваете эквалайзер для одного аудио.Эти настройки будут сохранены только с текущим аудиофайлом.\n\nДля редактирования глобальных настроек перейдите в эквалайзер через боковое меню");
        }

        TextView eqName_tv = findViewById(R.id.eq_name);
        eqName_tv.setText(eqName);
        // Added in band order; the restore loop at the end reads exactly these five entries by
        // index.
        seekBars.add(findViewById(R.id.eq0));
        seekBars.add(findViewById(R.id.eq1));
        seekBars.add(findViewById(R.id.eq2));
        seekBars.add(findViewById(R.id.eq3));
        seekBars.add(findViewById(R.id.eq4));


        // One listener instance is shared by all five sliders through their controller field, and
        // it is given this activity.
        VerticalEqualizerListener verticalEqualizerListener = new VerticalEqualizerListener(this);

        for (int i = 0; i < seekBars.size(); i++) {
            seekBars.get(i).controller = verticalEqualizerListener;
        }

        // Five-band levels scaled by 100 (Rock, Lite BASS, RAP, PRIORA)
        bandPresets.add("289,-19,50,19,243");
        // Each number is a level times 100; for example 983 matches 9.83f, the first level of Lite
        // BASS below.
        bandPresets.add("983,-42,0,382,729");
        bandPresets.add("760,35,281,66,621");
        bandPresets.add("1307,636,112,359,-35");


        EqualizerPreset defaultPreset;

        // Index 0 in both modes is the all-zero standard preset with nineteen entries, the same
        // length as bandLevels.
        defaultPreset = new EqualizerPreset("Стандартный", new ArrayList<>(Arrays.asList(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)));
        presets.add(defaultPreset);
        // Per-track mode inserts a second all-zero entry at index 1, so every later preset moves
        // one position: "Средний" is at index 1 globally and at index 2 for a single track.
        if(!isGlobal) {
            defaultPreset = new EqualizerPreset("Глобальный", new ArrayList<>(Arrays.asList(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)));
            presets.add(defaultPreset);
        }
        // From here through PRIORA, presets use the three-argument constructor with a trailing 0
        // and hold exactly five levels, one per slider.
        defaultPreset = new EqualizerPreset("Средний", new ArrayList<>( Arrays.asList(9.6f, 1.74f, 0.19f, 1.04f, 4.97f)), 0);
        presets.add(defaultPreset);
        defaultPreset = new EqualizerPreset("Deep", new ArrayList<>( Arrays.asList(7.37f, 1.89f, 2.12f, 3.05f, 7.21f)), 0);
        presets.add(defaultPreset);
        // Rock, Lite BASS, RAP and PRIORA repeat the bandPresets strings divided by 100:
        // 289,-19,50,19,243 becomes 2.89, -0.19, 0.50, 0.19, 2.43.
        defaultPreset = new EqualizerPreset("Rock", new ArrayList<>( Arrays.asList(2.89f, -0.19f, 0.50f, 0.19f, 2.43f)), 0);
        presets.add(defaultPreset);
        defaultPreset = new EqualizerPreset("Lite BASS", new ArrayList<>( Arrays.asList(9.83f, -0.42f, 0f, 3.82f, 7.29f)), 0);
        presets.add(defaultPreset);
        defaultPreset = new EqualizerPreset("RAP", new ArrayList<>( Arrays.asList(7.6f, 0.35f, 2.81f, 0.66f, 6.21f)), 0);
        presets.add(defaultPreset);
        defaultPreset = new EqualizerPreset("PRIORA", new ArrayList<>( Arrays.asList(13.07f, 6.36f, 1.12f, 3.59f, -0.35f)), 0);
        presets.add(defaultPreset);


        // From Ballad on, presets use the two-argument constructor. Ballad lists nineteen levels,
        // the same length as bandLevels, and each of these longer presets ends in 0.
        defaultPreset = new EqualizerPreset("Ballad", new ArrayList<>(Arrays.asList(
                -4.736f,
                -3.157f,
                0f,
                1.5789f,
                3.1578f,
                3.9473f,
                4.7368f,
                3.9473f,
                3.1578f,
                2.3684f,
                0f,
                -1.578f,
                -3.157f,
                -3.157f,
                -3.157f,
                -4.199f,
                1.5789f,
                -4.736f,
                0f
        )));
        presets.add(defaultPreset);


        defaultPreset = new EqualizerPreset("Classic", new ArrayList<>(Arrays.asList(
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                -2.857f,
                -5.826f,
                -5.826f,
                -6f,
                -8.1f,
                0f
        )));
        presets.add(defaultPreset);

        defaultPreset = new EqualizerPreset("Club", new ArrayList<>(Arrays.asList(
                0f,
                0f,
                0f,
                0.8999f,
                1.7999f,
                2.0999f,
                2.4f,
                3.2999f,
                4.1999f,
                4.5f,
                3.5999f,
                2.4f,
                2.0999f,
                1.5f,
                0.8999f,
                0f,
                0f,
                0f,
                0f)));
        presets.add(defaultPreset);

        defaultPreset = new EqualizerPreset("Dance", new ArrayList<>(Arrays.asList(
                9f,
                6.5999f,
                4.8f,
                2.0999f,
                0.6f,
                0f,
                0f,
                -1.2f,
                -2.099f,
                -2.7f,
                -3.9f,
                -4.199f,
                -4.199f,
                -4.199f,
                -4.5f,
                -4.199f,
                0f,
                0f,
                0f)));
        presets.add(defaultPreset);


        defaultPreset = new EqualizerPreset("Full Bass", new ArrayList<>(Arrays.asList(
                7.4052f,
                7.1999f,
                7.1999f,
                7.1999f,
                5.6999f,
                4.1999f,
                0.8999f,
                -0.3f,
                -1.799f,
                -3f,
                -4.199f,
                -4.5f,
                -5.099f,
                -6f,
                -6.599f,
                -7.199f,
                -8.399f,
                -8.984f,
                0f)));
        presets.add(defaultPreset);

        defaultPreset = new EqualizerPreset("Full Bass & Treble", new ArrayList<>(Arrays.asList(
                7.4052f,
                7.1999f,
                7.1999f,
                6.5999f,
                3.9f,
                0f,
                -6.047f,
                -2.099f,
                -1.5f,
                0f,
                1.2f,
                2.0999f,
                4.1999f,
                6f,
                7.8f,
                8.3999f,
                9.2052f,
                9.2052f,
                0f)));
        presets.add(defaultPreset);

        defaultPreset = new EqualizerPreset("Full Treble", new ArrayList<>(Arrays.asList(
                -7.942f,
                -7.894f,
                -7.894f,
                -7.815f,
                -6.599f,
                -6f,
                -4.547f,
                -2.4f,
                0.6f,
                2.7f,
                5.0999f,
                8.1f,
                10.5f,
                12.3f,
                12.899f,
                12.899f,
                13.105f,
                12.931f,
                0f

        )));
        presets.add(defaultPreset);

        defaultPreset = new EqualizerPreset("Headphones", new ArrayList<>(Arrays.asList(
                6.6999f,
                6.6999f,
                6.6999f,
                6.6999f,
                6.5999f,
                4.6999f,
                2.4f,
                -0.5f,
                -2.299f,
                -1.7f,
                -1.2f,
                -0.4f,
                0.6999f,
                1.6f,
                2.5999f,
                3.9f,
                5.5f,
                9f,
                0f

        )));
        presets.add(defaultPreset);

        defaultPreset = new EqualizerPreset("Heavy Metal", new ArrayList<>(Arrays.asList(
                -2.068f,
                2.3684f,
                3.9473f,
                3f,
                0f,
                -3.9f,
                -4.847f,
                -5.099f,
                -4.8f,
                -4.8f,
                -2.4f,
                -0.899f,
                0.6f,
                2.7f,
                5.6999f,
                6.5999f,
                6.7263f,
                2.4789f,
                0f

        )));
        presets.add(defaultPreset);

        defaultPreset = new EqualizerPreset("Jazz", new ArrayList<>(Arrays.asList(
                3.0315f,
                6.2684f,
                5.1473f,
                3.5999f,
                1.7999f,
                -3.9f,
                -4.847f,
                -5.099f,
                -2.099f,
                1.2f,
                4.5f,
                9f,
                3f,
                -1.799f,
                -4.5f,
                -2.4f,
                -0.473f,
                2.4789f,
                0f

        )));
        presets.add(defaultPreset);

        defaultPreset = new EqualizerPreset("Large hall", new ArrayList<>(Arrays.asList(
                6.6999f,
                6.6999f,
                6.6999f,
                6.6999f,
                6.5999f,
                4.9f,
                3.5999f,
                3.5999f,
                2.7f,
                0f,
                -0.6f,
                -1.6f,
                -2.9f,
                -3.2f,
                -3.2f,
                -3.2f,
                -3.2f,
                0f,
                0f
        )));
        presets.add(defaultPreset);


        defaultPreset = new EqualizerPreset("Live", new ArrayList<>(Arrays.asList(
                -4.199f,
                -3f,
                -1.5f,
                3.2999f,
                4.5f,
                5.0999f,
                4.8f,
                4.8f,
                5.0999f,
                4.1999f,
                3.5999f,
                3f,
                2.4f,
                2.4f,
                2.0999f,
                2.0999f,
                1.7999f,
                1.5f,
                0f
        )));
        presets.add(defaultPreset);

        defaultPreset = new EqualizerPreset("Party", new ArrayList<>(Arrays.asList(
                5.4f,
                5.4f,
                5.4f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                5.4f,
                5.4157f,
                0f
        )));
        presets.add(defaultPreset);

        defaultPreset = new EqualizerPreset("Pop", new ArrayList<>(Arrays.asList(
                -1.578f,
                0.6f,
                3.9f,
                5.4f,
                5.5263f,
                4.5f,
                2.0999f,
                0.8999f,
                -0.6f,
                -1.5f,
                -1.5f,
                -1.799f,
                -2.099f,
                -2.099f,
                -2.7f,
                -2.099f,
                -2.099f,
                -0.3f,
                0f
        )));
        presets.add(defaultPreset);


        defaultPreset = new EqualizerPreset("Rap", new ArrayList<>(Arrays.asList(
                0f,
                4.1999f,
                5.3368f,
                2.7f,
                0f,
                -3.9f,
                -4.5f,
                -3.299f,
                0.3f,
                1.5f,
                -1.799f,
                -5.4f,
                -0.6f,
                2.7f,
                4.5f,
                5.0999f,
                2.4f,
                0f,
                0f
        )));
        presets.add(defaultPreset);


        defaultPreset = new EqualizerPreset("Reggae", new ArrayList<>(Arrays.asList(
                0f,
                0f,
                0f,
                0f,
                0f,
                -0.3f,
                -1f,
                -2.599f,
                -2.7f,
                0f,
                0.8999f,
                2.2f,
                4f,
                4.4f,
                4.4f,
                2.9f,
                0.6f,
                0f,
                0f
        )));
        presets.add(defaultPreset);

        // Rock appears a second time here as a longer preset, so names are not unique in the list
        // and only position tells the two apart.
        defaultPreset = new EqualizerPreset("Rock", new ArrayList<>(Arrays.asList(
                5.4f,
                4.5f,
                3.5999f,
                -3.647f,
                -6.3f,
                -6.6f,
                -3.599f,
                -2.7f,
                -0.3f,
                2.0999f,
                4.5f,
                6f,
                6.9f,
                7.5f,
                7.8f,
                7.8f,
                7.8f,
                8.1f,
                0f
        )));
        presets.add(defaultPreset);

        defaultPreset = new EqualizerPreset("Ska", new ArrayList<>(Arrays.asList(
                -1.299f,
                -1.7f,
                -2.099f,
                -2.599f,
                -3.2f,
                -3f,
                -2.599f,
                -1.399f,
                0.2f,
                2.5f,
                2.7f,
                3.0999f,
                3.5f,
                4.1999f,
                5.1999f,
                5.5999f,
                5.8f,
                5.9f,
                0f
        )));
        presets.add(defaultPreset);


        defaultPreset = new EqualizerPreset("Soft", new ArrayList<>(Arrays.asList(
                3.9f,
                2.4f,
                0.8999f,
                0.5526f,
                -1.799f,
                -3f,
                -2.099f,
                -1.5f,
                0.6f,
                2.0999f,
                4.5f,
                6f,
                6.9f,
                7.5f,
                8.1f,
                8.1f,
                8.3999f,
                8.1f,
                0f
        )));
        presets.add(defaultPreset);


        defaultPreset = new EqualizerPreset("Soft Rock", new ArrayList<>(Arrays.asList(
                1.7999f,
                2.0999f,
                2.0999f,
                2.0526f,
                0.8999f,
                -0.3f,
                -1.5f,
                -2.7f,
                -4.5f,
                -3.9f,
                -4.5f,
                -3.9f,
                -3.9f,
                -2.099f,
                0f,
                2.4f,
                5.4f,
                8.1f,
                0f
        )));
        presets.add(defaultPreset);


        defaultPreset = new EqualizerPreset("Techno", new ArrayList<>(Arrays.asList(
                5.0999f,
                4.8f,
                4.5f,
                4.0999f,
                3.5f,
                1.5f,
                -0.5f,
                -2.4f,
                -3.5f,
                -3.2f,
                -2.599f,
                -1.6f,
                -0.3f,
                1.6f,
                4.1999f,
                5.1999f,
                5.8f,
                5.5f,
                0f
        )));
        presets.add(defaultPreset);


        defaultPreset = new EqualizerPreset("Vocal", new ArrayList<>(Arrays.asList(
                -4.8f,
                -4.5f,
                -3.9f,
                -2.099f,
                -0.3f,
                1.2f,
                1.7999f,
                3.5999f,
                6.5999f,
                9f,
                6.9f,
                4.5f,
                2.4f,
                0.3f,
                -0.899f,
                -2.099f,
                -2.7f,
                -3f,
                0f
        )));
        presets.add(defaultPreset);


        Context context;
        context = getApplicationContext();

        EqualizerAdapter adapterEqualizer = new EqualizerAdapter(presets);


        RecyclerView recyclerView = findViewById(R.id.equalizerList);
        // Four columns per row: the global list holds 29 presets, giving eight rows with one tile
        // in the last, and per-track mode's 30 leaves two in the last row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // Declares that the list's own size does not change with its contents, so item changes do
        // not force a relayout of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapterEqualizer);

        // A separate listener instance from the sliders' one handles preset taps; it is also given
        // this activity.
        VerticalEqualizerListener verticalEqualizerController =  new VerticalEqualizerListener(this);
        adapterEqualizer.setOnItemClickListener(verticalEqualizerController);

        // Global mode copies the first five of the nineteen levels straight into the sliders; the
        // literal bound 5 matches the five seekBars entries.
        if(isGlobal) {
            for (int i = 0; i < 5; i++) {
                seekBars.get(i).setProgressValue(bandLevels.get(i));
            }
        } else {
            // Per-track settings: ask the service for the current levels
            sendReset();
        }
    }



}
