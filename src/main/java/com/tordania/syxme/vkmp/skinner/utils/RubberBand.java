/*
 * Turns positions past a min and max into a resisting overshoot that nears dims but never reaches
 * it, and turns such positions back; clamp and deClamp use the values stored by iniNew.
 */
package com.tordania.syxme.vkmp.skinner.utils;

public class RubberBand {

    public float coeff;
    public float dims;
    public float bounds;
    public int mMinY = 0, mMaxY = 0;


    public void iniNew(float coeff, int dims, int mMinY, int mMaxY) {

        this.coeff = coeff;
        this.dims = dims;
        this.mMinY = mMinY;
        this.mMaxY = mMaxY;
    }


    public float rubberBandClamp(float x, float coeff, float dims) {

        // With x 100, coeff 0.55 and dims 500 this gives about 49.5.
        return (float) (dims * (1 - 1 / ((x * coeff) / dims + 1)));
    }

    public float rubberBandClamp(float x, float coeff, float dims, int min, int max) {

        float clampedX = clamped(x, min, max);
        // Below min the overshoot is subtracted: min 0 and x -100 give about -49.5.
        float direction = clampedX > x ? -1 : 1;

        return clampedX + direction * rubberBandClamp(Math.abs(x - clampedX), coeff, dims);
    }

    public static int clamped(float x, int min, int max) {
        return (int) (Math.min(Math.max(x, min), max));
    }

    public float clamp(float y) {

        return rubberBandClamp(y, coeff, dims, mMinY, mMaxY);
    }

    public float deRubberBandClamp(float x, float coeff, float dims, int min, int max) {
        float clampedX = clamped(x, min, max);
        float offset = Math.abs(x - clampedX);
        float direction = clampedX > x ? -1 : 1;

        if (offset == 0) return x;

        // Inverts the overshoot formula, so an offset of 49.5 with coeff 0.55 and dims 500 comes
        // back to about 100.
        return clampedX + direction * (1 / coeff) * (1 / (1 / offset - 1 / dims));
    }

    public float deClamp(float x) {
        return deRubberBandClamp(x, coeff, dims, mMinY, mMaxY);
    }


}
