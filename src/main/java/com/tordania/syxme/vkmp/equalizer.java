/*
 * Runs an equalizer screen with 19 band sliders and a scrollable list of named gain presets, and
 * talks to a player component through broadcasts. onCreate reads the isGlobal and name extras and
 * applies the full-screen and theme settings before inflating the layout. It then gives every
 * slider and the preset list an EqualizerPresetListener that holds this activity, and ends by
 * broadcasting a reset action. Replies arrive on SETUP_EQ_RESPONSE through the local broadcast
 * manager and go to an EqReceiver that also holds this activity, which reads and writes its public
 * fields. onDestroy unregisters that receiver and broadcasts a mode action chosen by isGlobal.
 */
package com.tordania.syxme.vkmp;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.skinner.controls.HorizontalSeek;

import app.prefs.AppStorage;

import java.util.ArrayList;
import java.util.Arrays;

import receivers.EqReceiver;

import app.ui.EqualizerPresetListener;
import app.ui.EqualizerPreset;

import app.adapters.EqualizerAdapter;

public class equalizer extends Activity {
    public static final int ZERO_ACTION = 0;
    /**
     * Created in onCreate from the application context, so it is null until then. It is read for
     * the full-screen flag and the theme name before the layout is inflated.
     */
    public AppStorage settings;
    /**
     * Raw list of comma-separated integer strings filled in onCreate. Each string matches one
     * five-value preset scaled by 100: 289,-19,50,19,243 pairs with Rock's 2.89, -0.19, 0.5, 0.19,
     * 2.43, and the other three strings pair the same way with Lite BASS, RAP and PRIORA.
     */
    public ArrayList presetBandData;
    /**
     * Holds the sliders eq0 to eq18 in layout order, so index i is slider eqi. It is filled once
     * in onCreate and is empty before that.
     */
    public final ArrayList<HorizontalSeek> bandSeeks = new ArrayList<>();
    /**
     * Raw list of EqualizerPreset objects. The adapter receives this same list object, so adapter
     * positions refer to entries here.
     */
    public final ArrayList presets = new ArrayList();
    /**
     * True for the shared equalizer and false for a named one. It is set from the isGlobal extra,
     * which defaults to true, and sendModeAction reads it when the screen closes.
     */
    public boolean isGlobal = true;
    /**
     * Title written to eq_name. It keeps this default in global mode and is replaced by the name
     * extra otherwise.
     */
    public String presetName = "Глобальный";

    /**
     * Built during field initialisation with this activity, before onCreate runs. It is registered
     * only in onCreate and unregistered in onDestroy, so it hears responses only between those two
     * calls.
     */
    public final EqReceiver responseReceiver = new EqReceiver(4, this);

    public equalizer() {
        new Handler();
    }

    /**
     * Broadcasts SETUP_EQ with action 5 through Context.sendBroadcast, the system-wide channel.
     * Replies are expected on the local manager registered in onCreate, so the other side must
     * answer with a LocalBroadcastManager broadcast for responseReceiver to see it.
     */
    public final void sendResetAction() {
        Intent serviceIntent = new Intent("com.tordania.syxme.vkmp.SETUP_EQ");
        serviceIntent.putExtra("action", 5);
        sendBroadcast(serviceIntent);
    }

    /**
     * Broadcasts SETUP_EQ with action 3 for the global equalizer or 4 for a named one. onDestroy
     * calls it, so the last message this screen sends carries its mode.
     */
    public final void sendModeAction() {
        Intent serviceIntent = new Intent("com.tordania.syxme.vkmp.SETUP_EQ");
        // The action code depends only on isGlobal.
        if (this.isGlobal) {
            serviceIntent.putExtra("action", 3);
        } else {
            serviceIntent.putExtra("action", 4);
        }
        sendBroadcast(serviceIntent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presetBandData = new ArrayList();
        // Registered before any request is broadcast, so a reply to the reset sent at the end of
        // this method can be delivered.
        IntentFilter responseIntent = new IntentFilter("com.tordania.syxme.vkmp.SETUP_EQ_RESPONSE");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.responseReceiver, responseIntent);
        new EqualizerPreset("reset", new ArrayList(Arrays.asList(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f))));
        settings = new AppStorage(getApplicationContext());
        Intent intent = getIntent();
        // A missing isGlobal extra counts as global mode, which keeps the default title.
        this.isGlobal = intent.getBooleanExtra("isGlobal", true);
        if (!this.isGlobal) {
            // If the caller passes isGlobal false without a name extra, getStringExtra returns
            // null, and that null is what eq_name receives.
            this.presetName = intent.getStringExtra("name");
        }
        // The fullScreen flag from the stored config decides whether the title bar is dropped and
        // the window is made full screen.
        if (this.settings.loadConfig().fullScreen) {
            // requestWindowFeature throws if it is called after content has been set, so this
            // block has to stay above setContentView.
            requestWindowFeature(1);
            getWindow().setFlags(1024, 1024);
        }
        // setTheme only affects views inflated afterwards, so it comes before setContentView. A
        // missing theme and the value day both give the day style; any other stored value gives
        // night.
        String theme = this.settings.getString("theme");
        if (theme != null) {
            if (theme.equals("day")) {
                setTheme(R.style.day);
            } else {
                setTheme(R.style.night);
            }
        } else {
            setTheme(R.style.day);
        }
        // Inflating the layout here is what makes every findViewById below possible.
        setContentView(R.layout.activity_equalizer);
        ((TextView) findViewById(R.id.eq_name)).setText(this.presetName);
        // The 19 ids eq0 to eq18 must all exist in activity_equalizer, because the loop below
        // dereferences every entry to set its bridge.
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq0));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq1));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq2));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq3));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq4));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq5));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq6));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq7));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq8));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq9));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq10));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq11));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq12));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq13));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq14));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq15));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq16));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq17));
        this.bandSeeks.add((HorizontalSeek) findViewById(R.id.eq18));
        // This one listener instance is shared by all 19 sliders through their bridge field. The
        // preset list gets its own separate instance later in this method.
        EqualizerPresetListener rec = new EqualizerPresetListener(this);
        for (int i = 0; i < this.bandSeeks.size(); i++) {
            this.bandSeeks.get(i).bridge = rec;
        }
        // These strings cover Rock, Lite BASS, RAP and PRIORA, in the same order as those presets.
        // Средний and Deep have no string here.
        this.presetBandData.add("289,-19,50,19,243");
        this.presetBandData.add("983,-42,0,382,729");
        this.presetBandData.add("760,35,281,66,621");
        this.presetBandData.add("1307,636,112,359,-35");
        // Index 0 is a flat preset that holds 0.0 for each of the 19 bands.
        this.presets.add(new EqualizerPreset("Стандартный", new ArrayList<>(Arrays.asList(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f)))));
        // The six presets from here to PRIORA carry only five values and use the three-argument
        // constructor with 0. How five values map onto 19 sliders is left to EqualizerPreset and
        // its listener.
        this.presets.add(new EqualizerPreset("Средний", new ArrayList<>(Arrays.asList(Float.valueOf(9.6f), Float.valueOf(1.74f), Float.valueOf(0.19f), Float.valueOf(1.04f), Float.valueOf(4.97f))), 0));
        this.presets.add(new EqualizerPreset("Deep", new ArrayList<>(Arrays.asList(Float.valueOf(7.37f), Float.valueOf(1.89f), Float.valueOf(2.12f), Float.valueOf(3.05f), Float.valueOf(7.21f))), 0));
        this.presets.add(new EqualizerPreset("Rock", new ArrayList<>(Arrays.asList(Float.valueOf(2.89f), Float.valueOf(-0.19f), Float.valueOf(0.5f), Float.valueOf(0.19f), Float.valueOf(2.43f))), 0));
        this.presets.add(new EqualizerPreset("Lite BASS", new ArrayList<>(Arrays.asList(Float.valueOf(9.83f), Float.valueOf(-0.42f), Float.valueOf(0.0f), Float.valueOf(3.82f), Float.valueOf(7.29f))), 0));
        this.presets.add(new EqualizerPreset("RAP", new ArrayList<>(Arrays.asList(Float.valueOf(7.6f), Float.valueOf(0.35f), Float.valueOf(2.81f), Float.valueOf(0.66f), Float.valueOf(6.21f))), 0));
        this.presets.add(new EqualizerPreset("PRIORA", new ArrayList<>(Arrays.asList(Float.valueOf(13.07f), Float.valueOf(6.36f), Float.valueOf(1.12f), Float.valueOf(3.59f), Float.valueOf(-0.35f))), 0));
        // Ballad has 19 values, one per slider, and the long presets after it use the same
        // two-argument form. Names are not unique in this list: Rock appears twice, once with five
        // values and once with 19, and RAP and Rap are separate entries, so a preset is identified
        // by its position rather than its name.
        this.presets.add(new EqualizerPreset("Ballad", new ArrayList<>(Arrays.asList(Float.valueOf(-4.736f), Float.valueOf(-3.157f), Float.valueOf(0.0f), Float.valueOf(1.5789f), Float.valueOf(3.1578f), Float.valueOf(3.9473f), Float.valueOf(4.7368f), Float.valueOf(3.9473f), Float.valueOf(3.1578f), Float.valueOf(2.3684f), Float.valueOf(0.0f), Float.valueOf(-1.578f), Float.valueOf(-3.157f), Float.valueOf(-3.157f), Float.valueOf(-3.157f), Float.valueOf(-4.199f), Float.valueOf(1.5789f), Float.valueOf(-4.736f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Classic", new ArrayList<>(Arrays.asList(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(-2.857f), Float.valueOf(-5.826f), Float.valueOf(-5.826f), Float.valueOf(-6.0f), Float.valueOf(-8.1f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Club", new ArrayList<>(Arrays.asList(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.8999f), Float.valueOf(1.7999f), Float.valueOf(2.0999f), Float.valueOf(2.4f), Float.valueOf(3.2999f), Float.valueOf(4.1999f), Float.valueOf(4.5f), Float.valueOf(3.5999f), Float.valueOf(2.4f), Float.valueOf(2.0999f), Float.valueOf(1.5f), Float.valueOf(0.8999f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Dance", new ArrayList<>(Arrays.asList(Float.valueOf(9.0f), Float.valueOf(6.5999f), Float.valueOf(4.8f), Float.valueOf(2.0999f), Float.valueOf(0.6f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(-1.2f), Float.valueOf(-2.099f), Float.valueOf(-2.7f), Float.valueOf(-3.9f), Float.valueOf(-4.199f), Float.valueOf(-4.199f), Float.valueOf(-4.199f), Float.valueOf(-4.5f), Float.valueOf(-4.199f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Full Bass", new ArrayList<>(Arrays.asList(Float.valueOf(7.4052f), Float.valueOf(7.1999f), Float.valueOf(7.1999f), Float.valueOf(7.1999f), Float.valueOf(5.6999f), Float.valueOf(4.1999f), Float.valueOf(0.8999f), Float.valueOf(-0.3f), Float.valueOf(-1.799f), Float.valueOf(-3.0f), Float.valueOf(-4.199f), Float.valueOf(-4.5f), Float.valueOf(-5.099f), Float.valueOf(-6.0f), Float.valueOf(-6.599f), Float.valueOf(-7.199f), Float.valueOf(-8.399f), Float.valueOf(-8.984f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Full Bass & Treble", new ArrayList<>(Arrays.asList(Float.valueOf(7.4052f), Float.valueOf(7.1999f), Float.valueOf(7.1999f), Float.valueOf(6.5999f), Float.valueOf(3.9f), Float.valueOf(0.0f), Float.valueOf(-6.047f), Float.valueOf(-2.099f), Float.valueOf(-1.5f), Float.valueOf(0.0f), Float.valueOf(1.2f), Float.valueOf(2.0999f), Float.valueOf(4.1999f), Float.valueOf(6.0f), Float.valueOf(7.8f), Float.valueOf(8.3999f), Float.valueOf(9.2052f), Float.valueOf(9.2052f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Full Treble", new ArrayList<>(Arrays.asList(Float.valueOf(-7.942f), Float.valueOf(-7.894f), Float.valueOf(-7.894f), Float.valueOf(-7.815f), Float.valueOf(-6.599f), Float.valueOf(-6.0f), Float.valueOf(-4.547f), Float.valueOf(-2.4f), Float.valueOf(0.6f), Float.valueOf(2.7f), Float.valueOf(5.0999f), Float.valueOf(8.1f), Float.valueOf(10.5f), Float.valueOf(12.3f), Float.valueOf(12.899f), Float.valueOf(12.899f), Float.valueOf(13.105f), Float.valueOf(12.931f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Headphones", new ArrayList<>(Arrays.asList(Float.valueOf(6.6999f), Float.valueOf(6.6999f), Float.valueOf(6.6999f), Float.valueOf(6.6999f), Float.valueOf(6.5999f), Float.valueOf(4.6999f), Float.valueOf(2.4f), Float.valueOf(-0.5f), Float.valueOf(-2.299f), Float.valueOf(-1.7f), Float.valueOf(-1.2f), Float.valueOf(-0.4f), Float.valueOf(0.6999f), Float.valueOf(1.6f), Float.valueOf(2.5999f), Float.valueOf(3.9f), Float.valueOf(5.5f), Float.valueOf(9.0f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Heavy Metal", new ArrayList<>(Arrays.asList(Float.valueOf(-2.068f), Float.valueOf(2.3684f), Float.valueOf(3.9473f), Float.valueOf(3.0f), Float.valueOf(0.0f), Float.valueOf(-3.9f), Float.valueOf(-4.847f), Float.valueOf(-5.099f), Float.valueOf(-4.8f), Float.valueOf(-4.8f), Float.valueOf(-2.4f), Float.valueOf(-0.899f), Float.valueOf(0.6f), Float.valueOf(2.7f), Float.valueOf(5.6999f), Float.valueOf(6.5999f), Float.valueOf(6.7263f), Float.valueOf(2.4789f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Jazz", new ArrayList<>(Arrays.asList(Float.valueOf(3.0315f), Float.valueOf(6.2684f), Float.valueOf(5.1473f), Float.valueOf(3.5999f), Float.valueOf(1.7999f), Float.valueOf(-3.9f), Float.valueOf(-4.847f), Float.valueOf(-5.099f), Float.valueOf(-2.099f), Float.valueOf(1.2f), Float.valueOf(4.5f), Float.valueOf(9.0f), Float.valueOf(3.0f), Float.valueOf(-1.799f), Float.valueOf(-4.5f), Float.valueOf(-2.4f), Float.valueOf(-0.473f), Float.valueOf(2.4789f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Large hall", new ArrayList<>(Arrays.asList(Float.valueOf(6.6999f), Float.valueOf(6.6999f), Float.valueOf(6.6999f), Float.valueOf(6.6999f), Float.valueOf(6.5999f), Float.valueOf(4.9f), Float.valueOf(3.5999f), Float.valueOf(3.5999f), Float.valueOf(2.7f), Float.valueOf(0.0f), Float.valueOf(-0.6f), Float.valueOf(-1.6f), Float.valueOf(-2.9f), Float.valueOf(-3.2f), Float.valueOf(-3.2f), Float.valueOf(-3.2f), Float.valueOf(-3.2f), Float.valueOf(0.0f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Live", new ArrayList<>(Arrays.asList(Float.valueOf(-4.199f), Float.valueOf(-3.0f), Float.valueOf(-1.5f), Float.valueOf(3.2999f), Float.valueOf(4.5f), Float.valueOf(5.0999f), Float.valueOf(4.8f), Float.valueOf(4.8f), Float.valueOf(5.0999f), Float.valueOf(4.1999f), Float.valueOf(3.5999f), Float.valueOf(3.0f), Float.valueOf(2.4f), Float.valueOf(2.4f), Float.valueOf(2.0999f), Float.valueOf(2.0999f), Float.valueOf(1.7999f), Float.valueOf(1.5f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Party", new ArrayList<>(Arrays.asList(Float.valueOf(5.4f), Float.valueOf(5.4f), Float.valueOf(5.4f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(5.4f), Float.valueOf(5.4157f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Pop", new ArrayList<>(Arrays.asList(Float.valueOf(-1.578f), Float.valueOf(0.6f), Float.valueOf(3.9f), Float.valueOf(5.4f), Float.valueOf(5.5263f), Float.valueOf(4.5f), Float.valueOf(2.0999f), Float.valueOf(0.8999f), Float.valueOf(-0.6f), Float.valueOf(-1.5f), Float.valueOf(-1.5f), Float.valueOf(-1.799f), Float.valueOf(-2.099f), Float.valueOf(-2.099f), Float.valueOf(-2.7f), Float.valueOf(-2.099f), Float.valueOf(-2.099f), Float.valueOf(-0.3f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Rap", new ArrayList<>(Arrays.asList(Float.valueOf(0.0f), Float.valueOf(4.1999f), Float.valueOf(5.3368f), Float.valueOf(2.7f), Float.valueOf(0.0f), Float.valueOf(-3.9f), Float.valueOf(-4.5f), Float.valueOf(-3.299f), Float.valueOf(0.3f), Float.valueOf(1.5f), Float.valueOf(-1.799f), Float.valueOf(-5.4f), Float.valueOf(-0.6f), Float.valueOf(2.7f), Float.valueOf(4.5f), Float.valueOf(5.0999f), Float.valueOf(2.4f), Float.valueOf(0.0f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Reggae", new ArrayList<>(Arrays.asList(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(-0.3f), Float.valueOf(-1.0f), Float.valueOf(-2.599f), Float.valueOf(-2.7f), Float.valueOf(0.0f), Float.valueOf(0.8999f), Float.valueOf(2.2f), Float.valueOf(4.0f), Float.valueOf(4.4f), Float.valueOf(4.4f), Float.valueOf(2.9f), Float.valueOf(0.6f), Float.valueOf(0.0f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Rock", new ArrayList<>(Arrays.asList(Float.valueOf(5.4f), Float.valueOf(4.5f), Float.valueOf(3.5999f), Float.valueOf(-3.647f), Float.valueOf(-6.3f), Float.valueOf(-6.6f), Float.valueOf(-3.599f), Float.valueOf(-2.7f), Float.valueOf(-0.3f), Float.valueOf(2.0999f), Float.valueOf(4.5f), Float.valueOf(6.0f), Float.valueOf(6.9f), Float.valueOf(7.5f), Float.valueOf(7.8f), Float.valueOf(7.8f), Float.valueOf(7.8f), Float.valueOf(8.1f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Ska", new ArrayList<>(Arrays.asList(Float.valueOf(-1.299f), Float.valueOf(-1.7f), Float.valueOf(-2.099f), Float.valueOf(-2.599f), Float.valueOf(-3.2f), Float.valueOf(-3.0f), Float.valueOf(-2.599f), Float.valueOf(-1.399f), Float.valueOf(0.2f), Float.valueOf(2.5f), Float.valueOf(2.7f), Float.valueOf(3.0999f), Float.valueOf(3.5f), Float.valueOf(4.1999f), Float.valueOf(5.1999f), Float.valueOf(5.5999f), Float.valueOf(5.8f), Float.valueOf(5.9f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Soft", new ArrayList<>(Arrays.asList(Float.valueOf(3.9f), Float.valueOf(2.4f), Float.valueOf(0.8999f), Float.valueOf(0.5526f), Float.valueOf(-1.799f), Float.valueOf(-3.0f), Float.valueOf(-2.099f), Float.valueOf(-1.5f), Float.valueOf(0.6f), Float.valueOf(2.0999f), Float.valueOf(4.5f), Float.valueOf(6.0f), Float.valueOf(6.9f), Float.valueOf(7.5f), Float.valueOf(8.1f), Float.valueOf(8.1f), Float.valueOf(8.3999f), Float.valueOf(8.1f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Soft Rock", new ArrayList<>(Arrays.asList(Float.valueOf(1.7999f), Float.valueOf(2.0999f), Float.valueOf(2.0999f), Float.valueOf(2.0526f), Float.valueOf(0.8999f), Float.valueOf(-0.3f), Float.valueOf(-1.5f), Float.valueOf(-2.7f), Float.valueOf(-4.5f), Float.valueOf(-3.9f), Float.valueOf(-4.5f), Float.valueOf(-3.9f), Float.valueOf(-3.9f), Float.valueOf(-2.099f), Float.valueOf(0.0f), Float.valueOf(2.4f), Float.valueOf(5.4f), Float.valueOf(8.1f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Techno", new ArrayList<>(Arrays.asList(Float.valueOf(5.0999f), Float.valueOf(4.8f), Float.valueOf(4.5f), Float.valueOf(4.0999f), Float.valueOf(3.5f), Float.valueOf(1.5f), Float.valueOf(-0.5f), Float.valueOf(-2.4f), Float.valueOf(-3.5f), Float.valueOf(-3.2f), Float.valueOf(-2.599f), Float.valueOf(-1.6f), Float.valueOf(-0.3f), Float.valueOf(1.6f), Float.valueOf(4.1999f), Float.valueOf(5.1999f), Float.valueOf(5.8f), Float.valueOf(5.5f), Float.valueOf(0.0f)))));
        this.presets.add(new EqualizerPreset("Vocal", new ArrayList<>(Arrays.asList(Float.valueOf(-4.8f), Float.valueOf(-4.5f), Float.valueOf(-3.9f), Float.valueOf(-2.099f), Float.valueOf(-0.3f), Float.valueOf(1.2f), Float.valueOf(1.7999f), Float.valueOf(3.5999f), Float.valueOf(6.5999f), Float.valueOf(9.0f), Float.valueOf(6.9f), Float.valueOf(4.5f), Float.valueOf(2.4f), Float.valueOf(0.3f), Float.valueOf(-0.899f), Float.valueOf(-2.099f), Float.valueOf(-2.7f), Float.valueOf(-3.0f), Float.valueOf(0.0f)))));
        getApplicationContext();
        // The adapter is built only after all presets are added, so the list it receives is
        // complete.
        EqualizerAdapter eqAdapter = new EqualizerAdapter(this.presets);
        RecyclerView recView = (RecyclerView) findViewById(R.id.equalizerList);
        recView.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that changes to the adapter's contents do not change the view's own
        // size, so it can skip a layout pass of its parent when items change.
        recView.setHasFixedSize(true);
        recView.setAdapter(eqAdapter);
        // A second EqualizerPresetListener, separate from the sliders' one, handles taps on list
        // items. Both listeners hold this activity and reach its public fields.
        eqAdapter.setOnItemClickListener(new EqualizerPresetListener(this));
        // Sent last, once the receiver, the sliders' bridges and the list are all in place.
        sendResetAction();
    }

    @Override
    public final void onDestroy() {
        // Unregistered before the final broadcast, so no response to the mode action reaches this
        // closing activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.responseReceiver);
        // The mode action reflects isGlobal as it was set in onCreate, since nothing in this class
        // changes it afterwards.
        sendModeAction();
        super.onDestroy();
    }
}
