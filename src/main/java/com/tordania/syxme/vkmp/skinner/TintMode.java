/*
 * Pairs a color with a PorterDuff blend mode; the constructor sets both.
 */
package com.tordania.syxme.vkmp.skinner;

import android.graphics.PorterDuff;

public class TintMode {

    int color = 0;
    PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;

    public TintMode(int color, PorterDuff.Mode mode) {
        this.color = color;
        this.mode = mode;
    }
}
