/*
 * Applies a chosen preset on the five-band equalizer screen. Normally it sets the five vertical
 * sliders from the preset's averages, broadcasts them as SETUP_EQ action 2 with band0 to band4
 * extras and calls sendSaveAction. On a per-track screen (isGlobal false) position 1 is special:
 * the sliders are restored from the screen's bandLevels and only a SETUP_EQ action 6 is broadcast.
 */
package app.ui;

import android.content.Intent;

import com.tordania.syxme.vkmp.equalizer5;
import com.tordania.syxme.vkmp.skinner.controls.VerticalSeek;

import app.adapters.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;

// Обработчик выбора пресета эквалайзера на 5 полос
public final class VerticalEqualizerListener implements OnItemClickListener {
    public final equalizer5 equalizer;

    public VerticalEqualizerListener(equalizer5 equalizerActivity) {
        this.equalizer = equalizerActivity;
    }

    @Override
    public final void onItemClick(int pos) {
        equalizer5 eq = this.equalizer;
        // e.g. with isGlobal false and pos 1 the presets list is not read at all; every other case
        // uses the preset at pos.
        if (eq.isGlobal || pos != 1) {
            EqualizerPreset p = (EqualizerPreset) eq.presets.get(pos);
            for (int i = 0; i < 5; i++) {
                ((VerticalSeek) eq.seekBars.get(i)).setProgressValue(p.averages.get(i).floatValue());
            }
            ArrayList<Float> mfreq = p.averages;
            Intent i2 = new Intent("com.tordania.syxme.vkmp.SETUP_EQ");
            i2.putExtra("action", 2);
            // Sends every averages entry; a preset built from band values has exactly five.
            for (int i3 = 0; i3 < mfreq.size(); i3++) {
                i2.putExtra("band" + i3, (Serializable) mfreq.get(i3));
            }
            eq.sendBroadcast(i2);
            eq.sendSaveAction();
            return;
        }
        // bandLevels must hold at least five Float values, one per slider.
        for (int i4 = 0; i4 < 5; i4++) {
            ((VerticalSeek) eq.seekBars.get(i4)).setProgressValue((Float) eq.bandLevels.get(i4));
        }
        Intent i5 = new Intent("com.tordania.syxme.vkmp.SETUP_EQ");
        i5.putExtra("action", 6);
        eq.sendBroadcast(i5);
    }
} // end class VerticalEqualizerListener
