/*
 * Wraps a NineSliceDrawable in a ClipDrawable, so that only part of it, chosen by the drawable
 * level, is shown. Alpha is stored on this class's own paint.
 */
package app.skin;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;

public final class ClipPaintDrawable extends ClipDrawable {
    public final Paint paint = new Paint();

    public ClipPaintDrawable(NineSliceDrawable drawable) {
        // 3 and 1 are the platform's Gravity.LEFT and ClipDrawable.HORIZONTAL, so the visible
        // width grows from the left as the level rises toward 10000.
        super(drawable, 3, 1);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
    }
}
