/*
 * Applies the chosen equalizer preset: moves each band slider on the equalizer screen to the
 * preset's band value, broadcasts the full band list as a SETUP_EQ intent with action 2 and extras
 * band0, band1 and so on, then calls sendModeAction.
 */
package app.ui;

import android.content.Intent;

import com.tordania.syxme.vkmp.equalizer;
import com.tordania.syxme.vkmp.skinner.controls.HorizontalSeek;

import app.adapters.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;

// Обработчик выбора пресета эквалайзера
public final class EqualizerPresetListener implements OnItemClickListener {
    public final equalizer equalizer;

    public EqualizerPresetListener(equalizer equalizerActivity) {
        this.equalizer = equalizerActivity;
    }

    @Override
    public final void onItemClick(int pos) {
        equalizer eq = this.equalizer;
        EqualizerPreset p = (EqualizerPreset) eq.presets.get(pos);
        // bandValues is indexed by slider, so the preset must hold at least as many values as
        // there are sliders.
        for (int i = 0; i < eq.bandSeeks.size(); i++) {
            ((HorizontalSeek) eq.bandSeeks.get(i)).setProgressValue(p.bandValues.get(i).floatValue());
        }
        ArrayList<Float> mfreq = p.bandValues;
        Intent i2 = new Intent("com.tordania.syxme.vkmp.SETUP_EQ");
        i2.putExtra("action", 2);
        // Sends every stored band, including any beyond the slider count, such as the trailing 0
        // added by the averages constructor.
        for (int i3 = 0; i3 < mfreq.size(); i3++) {
            i2.putExtra("band" + i3, (Serializable) mfreq.get(i3));
        }
        eq.sendBroadcast(i2);
        eq.sendModeAction();
    }
} // end class EqualizerPresetListener
