/*
 * Draws a seek bar background as a white horizontal line dy pixels thick. The line is centred
 * vertically in the drawable's bounds and spans their full width.
 */
package com.tordania.syxme.vkmp.skinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SeekBarBackgroundDrawable extends Drawable {


    private float dy;
    private Paint mPaint = new Paint();

    public SeekBarBackgroundDrawable(Context context)
    {
        mPaint.setColor(Color.WHITE);
        dy = 1.0f;
    }


    @Override
    public void draw(Canvas canvas) {
        float left = getBounds().left;
        // With dy 1 and bounds from top 0 to bottom 20, the rectangle spans y 9.5 to 10.5.
        float top = getBounds().centerY() - dy/2.0f;
        float right = getBounds().right;
        float bottom = getBounds().centerY() + dy/2.0f;
        canvas.drawRect(left, top, right, bottom, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        // Reports TRANSLUCENT because only a thin strip is painted and the rest of the bounds
        // stays transparent.
        return PixelFormat.TRANSLUCENT;
    }


}
