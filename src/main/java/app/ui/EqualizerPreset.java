/*
 * Holds a named equalizer preset in two forms, per-band values and five group averages. Both
 * constructors use the same grouping: three groups of four bands (0–3, 4–7, 8–11) followed by two
 * of three (12–14, 15–17). The first constructor averages given band values into groups; the
 * second expands given averages back into bands.
 */
package app.ui;

import java.util.ArrayList;

public final class EqualizerPreset {
    public ArrayList<Float> bandValues = new ArrayList<>();
    public ArrayList<Float> averages = new ArrayList<>();
    public final String name;

    public EqualizerPreset(String n, ArrayList<Float> bandFrequencies) {
        this.name = n;
        this.bandValues = bandFrequencies;
        // Needs at least 18 band values: for k = 3 the range is 12 to 14, for k = 4 it is 15 to
        // 17.
        for (int k = 0; k < 5; k++) {
            int start;
            int end;
            int divider;
            if (k < 3) {
                start = k * 4;
                end = start + 4;
                divider = 4;
            } else {
                start = (k * 3) + 3;
                end = start + 3;
                divider = 3;
            }
            float avg = 0.0f;
            for (int y = start; y < end; y++) {
                avg += bandValues.get(y);
            }
            // e.g. bands 12, 13 and 14 valued 3, 6 and 0 give an average of 3.
            averages.add(avg / divider);
        }
    }

    // Average numbers make up a preset
    public EqualizerPreset(String n, ArrayList<Float> avgFreq, int avgParam) {
        int start;
        int end;
        this.name = n;
        this.averages = avgFreq;
        int lowBand = 3;
        int y = 0;
        for (int k = 0; k < 5; k++) {
            if (k < 3) {
                start = k * 4;
                end = start + 4;
            } else {
                start = (k * 3) + lowBand;
                end = start + 3;
            }
            for (int p = start; p < end; p++) {
                this.bandValues.add(this.averages.get(y));
            }
            y++;
        }
        // The trailing 0 makes the expanded list 19 entries long, one more than the 18 filled from
        // the averages.
        this.bandValues.add(Float.valueOf(0.0f));
    }
} // end class EqualizerPreset
