/*
 * Draws a thumb bitmap, scaled once in the constructor to the size of the given rectangle, into
 * that rectangle; each bounds change moves the rectangle so its horizontal centre sits on the left
 * edge of the new bounds.
 */
package com.tordania.syxme.vkmp.skinner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Drawable for the seekbar thumb.
 * Takes a bitmap, scales it and offsets it so the center rests on the seekbar.
 */
public class ThumbDraw extends Drawable {
    public Paint paint;
    Bitmap btm;
    Rect bitmapRect;
    Rect selectRect;


    /**
     * selectRect is kept as the same object the caller passed, so the caller's Rect is the one
     * onBoundsChange moves.
     */
    public ThumbDraw(Bitmap bitmap, Rect selectRect) {
        super();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        btm = Bitmap.createScaledBitmap(bitmap, selectRect.width(), selectRect.height(), true);

        bitmapRect = new Rect(0, 0, (int) btm.getWidth(), (int) btm.getHeight());
        this.selectRect = selectRect;


    }

    @Override
    public void draw(Canvas canvas) {

        canvas.drawBitmap(btm, bitmapRect, selectRect, paint);

    }

    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        int w = selectRect.width();
        // A width of 31 gives w2 15, so the thumb spans bounds.left - 15 to bounds.left + 16; the
        // top and bottom keep their values.
        int w2 = (int) (w / 2f);
        selectRect.left = bounds.left - w2;
        selectRect.right = bounds.left + w - w2;


    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }
}
