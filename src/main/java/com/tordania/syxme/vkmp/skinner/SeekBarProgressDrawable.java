/*
 * Wraps another drawable as a ClipDrawable so a seekbar shows only the part of it that matches the
 * current level; drawing is left wholly to ClipDrawable, and the drawable reports itself as
 * translucent.
 */
package com.tordania.syxme.vkmp.skinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawable used to draw the progress part of the seekbar
 */
public class SeekBarProgressDrawable extends ClipDrawable {
    private Paint mPaint = new Paint();
    private float dy;
    private Rect mRect;

    public SeekBarProgressDrawable(Drawable d, int gravity, int orientation,
                                   Context context) {
        super(d, gravity, orientation);
        mPaint.setColor(0xFFFFFFFF);

        dy=1;

    }

    

    @Override
    public void draw(Canvas canvas) {
        // ClipDrawable clips the wrapped drawable to the fraction given by getLevel(), from 0 to
        // 10000, so the visible progress follows the level.
        super.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }
}
