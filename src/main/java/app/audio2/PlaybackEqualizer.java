/*
 * Drives an Android Equalizer on one audio session from a list of band gains, using at most five
 * bands. apply creates the effect lazily when one of the first five gains is nonzero, and releases
 * it when they are all zero or null. It remembers the last level written to each band, so
 * unchanged bands are not written again. Any RuntimeException sets disabled, and after that apply
 * does nothing.
 */
package app.audio2;

import android.media.audiofx.Equalizer;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class PlaybackEqualizer {
    public Equalizer equalizer;
    public int audioSession;
    public final List gains;
    public short numBands;
    /**
     * These are the last levels written per band; Short.MIN_VALUE marks a band as unwritten, so
     * the first pass writes every band.
     */
    public short[] bandLevels;
    public boolean disabled;

    public PlaybackEqualizer(ArrayList gainsList) {
        this.gains = gainsList;
    }

    public final void apply() {
        // Without a positive session id, or after an earlier failure, nothing is touched.
        if (!(audioSession <= 0 || disabled)) {
            boolean hasNonZeroGain;
            List gainsList = gains;
            try {
                int gainCount = gainsList == null ? 0 : gainsList.size();
                // Only the first five gains decide whether the effect is needed at all.
                int numGains = Math.min(5, gainCount);
                int index = 0;

                do {
                    if (index >= numGains) {
                        hasNonZeroGain = false;
                        break;
                    }

                    Float bandGain = (Float) gainsList.get(index);
                    if (bandGain != null && bandGain.floatValue() != 0.0f) {
                        hasNonZeroGain = true;
                        break;
                    }

                    index++;
                } while (true);

                if (!hasNonZeroGain) {
                    release();
                } else {
                    if (equalizer == null) {
                        Equalizer effect = new Equalizer(0, audioSession);
                        equalizer = effect;
                        short bands = effect.getNumberOfBands();
                        numBands = bands;
                        bandLevels = new short[bands];
                        bands = 0;

                        while (bands < numBands) {
                            bandLevels[bands] = Short.MIN_VALUE;
                            bands++;
                        }
                    }

                    int listCount = gainsList == null ? 0 : gainsList.size();
                    // Bands are capped by the list size, by the device's band count and by five; a
                    // device with 3 bands and 5 gains sets 3.
                    short numbands = (short) Math.min(5, Math.min(listCount, numBands));
                    if (numbands == 0) {
                        release();
                    } else {
                        short[] bandLevelRange = equalizer.getBandLevelRange();

                        for (int band = 0; band < numbands; band++) {
                            Float bandGain = (Float) gains.get(band);
                            float gainValue = bandGain == null ? 0f : bandGain.floatValue();
                            // Gains are scaled by 100 into millibels and clamped to the device
                            // range; a gain of 20.0 gives 2000, which becomes 1500 if the range
                            // tops out at 1500.
                            int level = Math.round(gainValue * 100f);
                            if (level < bandLevelRange[0]) {
                                level = bandLevelRange[0];
                            }

                            if (level > bandLevelRange[1]) {
                                level = bandLevelRange[1];
                            }

                            short shortLevel = (short) level;
                            if (bandLevels[band] != shortLevel) {
                                equalizer.setBandLevel((short) band, shortLevel);
                                bandLevels[band] = shortLevel;
                            }
                        }

                        if (!equalizer.getEnabled()) {
                            equalizer.setEnabled(true);
                        }
                    }
                }
            } catch (RuntimeException e) {
                // Setting this flag makes every later apply call a no-op.
                disabled = true;
                Log.w("PlaybackEqualizer", "Equalizer unavailable (" + e.getClass().getSimpleName() + ")");
                release();
            }

        }
    }

    public final void release() {
        // The fields are cleared before the native release, so the object is reset even if release
        // throws.
        Equalizer effect = equalizer;
        equalizer = null;

        numBands = 0;
        this.bandLevels = null;
        if (effect == null) {
            return;
        }
        try {
            effect.release();
        } catch (RuntimeException ignored) {
        }
    }
}
