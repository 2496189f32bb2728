/*
 * Draws a skin bitmap stretched to its bounds, either whole or cut into a three-by-three grid. In
 * the grid, the corners keep their size while the edges and centre stretch. The constructor fixes
 * the source slices from the bitmap and padding, onBoundsChange computes matching destination
 * slices, and draw pairs the two arrays by index. Until bounds are first set, draw paints nothing.
 * The paint is a new one carrying the current scheme's colour filter for this drawable's name, or
 * the skin's shared paint when no filter is registered.
 */
package app.skin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class NineSliceDrawable extends Drawable {
    public final Paint paint;

    /**
     * Null until the first onBoundsChange. It always has the same length as sourceRects, because
     * both arrays are chosen by the same all-zero padding test: one slice or nine.
     */
    public Rect[] scaledRects;

    public final Rect[] sourceRects;

    public final Bitmap bitmap;
    public final float scale;
    public final int insetX;
    public final int insetY;
    public final SkinManager skin;
    /**
     * Border sizes in bitmap pixels for the left, top, right and bottom slices. All zeros means
     * the bitmap is drawn as one piece.
     */
    public final Rect padding;

    public NineSliceDrawable(SkinManager skin, String name, Bitmap bitmap, Rect padding, float scale) {
        this(skin, name, bitmap, padding, scale, 0, 0);
    }

    public NineSliceDrawable(SkinManager skin, String name, Bitmap bitmap, Rect padding, float scale, int insetX, int insetY) {
        this.bitmap = bitmap;
        this.skin = skin;
        this.scale = scale;
        this.insetX = insetX;
        this.insetY = insetY;
        this.padding = padding;
        Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int sourceWidth = source.width();
        int sourceHeight = source.height();
        boolean hasPadding = padding.left != 0 || padding.top != 0 || padding.right != 0 || padding.bottom != 0;
        if (hasPadding) {
            this.sourceRects = computeNinePatchRects(source, padding);
        } else {
            this.sourceRects = new Rect[] { source };
        }
        ColorFilter colorFilter = null;
        if (skin.currentScheme.colorFilters.containsKey(name)) {
            colorFilter = skin.currentScheme.colorFilters.get(name);
        }
        if (colorFilter != null) {
            // 1 is Paint.ANTI_ALIAS_FLAG. A fresh Paint is made so the filter is not set on
            // skin.paint, which the else branch hands to every unfiltered drawable of this skin.
            this.paint = new Paint(1);
            this.paint.setColorFilter(colorFilter);
        } else {
            this.paint = skin.paint;
        }
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        // The insets shrink a copy of the bounds on both sides; for example, bounds 0..100 wide
        // with insetX 5 give a target 5..95.
        Rect target = new Rect(bounds);
        if (insetX > 0) {
            target.left += insetX;
            target.right -= insetX;
        }
        if (insetY > 0) {
            target.top += insetY;
            target.bottom -= insetY;
        }
        super.onBoundsChange(bounds);
        boolean usePadding = padding.left != 0 || padding.top != 0 || padding.right != 0 || padding.bottom != 0;
        // With padding, each border size goes through skin.scaleSize with this drawable's scale,
        // and the raw bounds are sliced. The insets therefore take effect only in the unpadded
        // branch, where the whole target rect is the single slice.
        if (usePadding) {
            Rect scaledPadding = new Rect();
            scaledPadding.set(padding.left, padding.top, padding.right, padding.bottom);
            scaledPadding.left = skin.scaleSize(scaledPadding.left, scale);
            scaledPadding.top = skin.scaleSize(scaledPadding.top, scale);
            scaledPadding.right = skin.scaleSize(scaledPadding.right, scale);
            scaledPadding.bottom = skin.scaleSize(scaledPadding.bottom, scale);
            this.scaledRects = computeNinePatchRects(bounds, scaledPadding);
        } else {
            boolean padded = padding.left != 0 || padding.top != 0 || padding.right != 0 || padding.bottom != 0;
            this.scaledRects = padded ? computeNinePatchRects(target, padding) : new Rect[] { target };
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // Skips drawing before the bounds are known, and whenever the two slice arrays do not pair
        // up.
        if (sourceRects == null || scaledRects == null || sourceRects.length != scaledRects.length) return;
        for (int i = 0; i < sourceRects.length; i++)
            canvas.drawBitmap(bitmap, sourceRects[i], scaledRects[i], paint);
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
    }

    @Override
    public final int getOpacity() {
        // -2 is PixelFormat.TRANSPARENT.
        return -2;
    }

    // Splits the bounds into the nine patches given by the edge sizes in padding
    public static Rect[] computeNinePatchRects(Rect bounds, Rect padding) {
        // Precondition: left plus right padding must not exceed the bounds width, and top plus
        // bottom must not exceed the height. Otherwise the middle slices end with right below left
        // or bottom above top.
        Rect[] rects = new Rect[9];
        // Index i is column i % 3 and row i / 3, row-major from the top-left. For example, with
        // bounds 0,0,100,40 and padding 10,5,10,5, index 4 (the centre) spans 10..90 by 5..35, and
        // index 8 spans 90..100 by 35..40.
        for (int i = 0; i < 9; i++) {
            Rect r = new Rect();
            rects[i] = r;
            switch (i) {
                case 0:
                case 3:
                case 6:
                    r.left = bounds.left;
                    r.right = bounds.left + padding.left;
                    break;
                case 1:
                case 4:
                case 7:
                    r.left = bounds.left + padding.left;
                    r.right = bounds.right - padding.right;
                    break;
                case 2:
                case 5:
                case 8:
                    r.left = bounds.right - padding.right;
                    r.right = bounds.right;
                    break;
            }
            switch (i) {
                case 0:
                case 1:
                case 2:
                    r.top = bounds.top;
                    r.bottom = bounds.top + padding.top;
                    break;
                case 3:
                case 4:
                case 5:
                    r.top = bounds.top + padding.top;
                    r.bottom = bounds.bottom - padding.bottom;
                    break;
                case 6:
                case 7:
                case 8:
                    r.top = bounds.bottom - padding.bottom;
                    r.bottom = bounds.bottom;
                    break;
            }
        }
        return rects;
    }
}
