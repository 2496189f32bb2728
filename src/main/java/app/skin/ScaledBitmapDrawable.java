/*
 * Draws a bitmap that is scaled once, at construction, to the size of a given rectangle, and
 * places it around the left edge of whatever bounds it later receives. dstRect is the caller's own
 * Rect object, so onBoundsChange moves that same Rect.
 */
package app.skin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class ScaledBitmapDrawable extends Drawable {
    public final Paint paint;
    public final Rect srcRect;
    public final Rect dstRect;
    public final Bitmap bitmap;

    public ScaledBitmapDrawable(Bitmap source, Rect bounds) {
        paint = new Paint(1);
        bitmap = Bitmap.createScaledBitmap(source, bounds.width(), bounds.height(), true);
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dstRect = bounds;
    }

    // Keeps the target rect horizontally centred on the left edge of the new bounds
    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Rect target = dstRect;
        int width = target.width();
        // For example, width 40 with bounds.left 100 gives left 80 and right 120. With an odd
        // width of 41, width2 is 20 and right becomes 121, so the width is kept. The top and
        // bottom of dstRect are never changed here.
        int width2 = (int) (((float) width) / 2.0f);
        target.left = bounds.left - width2;
        target.right = (bounds.left + width) - width2;
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        // -2 is PixelFormat.TRANSPARENT.
        return -2;
    }
}
