/*
 * Draws a bitmap stretched to the drawable's bounds, either whole or as a nine-part grid when
 * margins are given, so corners keep their size while edges and centre stretch. The constructor
 * cuts the bitmap into source rectangles once, onBoundsChange cuts the bounds into matching target
 * rectangles, and draw copies each source part onto its target with a paint carrying the skin's
 * tint for that image, if any. Nothing is drawn until bounds have been set.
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
 * A Drawable that draws a bitmap, split into nine parts when margins are set.
 *
 */
public class Texture extends Drawable {

    private Bitmap bitmap;
    private Rect imgRect;
    private Paint basePaint;
    private Rect fMargins;
    private Rect[] fSourceRectParts;
    private Rect[] fTargetRectParts;
    private int fWidth;
    private int fHeight;
    private Skin fSkin;
    private float scale;
    private int padding_x;
    private int padding_y;
    private Bitmap out;
    private Rect bounds;
    private Canvas can;


    public Texture(Skin skin, String imageName, Bitmap image, Rect margins, float skinDpiFactor) {
        this(skin, imageName, image, margins, skinDpiFactor, 0, 0);
    }

    /**
     * fWidth and fHeight hold the bitmap size passed through the skin's dpToPixels with the given
     * factor; pad_x and pad_y shrink the target area on each side.
     */
    public Texture(Skin skin, String imageName, Bitmap image, Rect margins, float skinDpiFactor, int pad_x, int pad_y) {
        super();
        bitmap = image;
        fSkin = skin;
        scale = skinDpiFactor;
        padding_x = pad_x;
        padding_y = pad_y;

        fMargins = margins;
        imgRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        fWidth = fSkin.dpToPixels(imgRect.width(), skinDpiFactor);
        fHeight = fSkin.dpToPixels(imgRect.height(), skinDpiFactor);

        // Source parts are cut from the bitmap in its own pixels using the unconverted margins,
        // giving one rectangle or nine.
        fSourceRectParts = CalculateParts(imgRect);
        ColorFilter tint = skin.getImageTint(imageName);

        // With a tint the texture gets its own anti-aliased paint; otherwise it shares the skin's
        // paint object.
        if (tint != null) {

            basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            basePaint.setColorFilter(tint);
        } else {
            basePaint = fSkin.paint;
        }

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

    @Override
    public void draw(Canvas canvas) {

        // Both arrays must exist and be the same length, nine against nine or one against one;
        // before the first onBoundsChange the target array is null and nothing is drawn.
        if (fSourceRectParts != null && fTargetRectParts != null && fSourceRectParts.length == fTargetRectParts.length) {
            for (int i = 0, fSourceRectPartsLength = fSourceRectParts.length; i < fSourceRectPartsLength; i++) {
                canvas.drawBitmap(bitmap, fSourceRectParts[i], fTargetRectParts[i], basePaint);
            }
        }

    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // Padding only takes effect on the path without margins: padding 10 on bounds 0,0,100,40
        // gives a target of 10,10,90,30.
        Rect padded = new Rect(bounds);
        if (padding_x > 0) {
            padded.left += padding_x;
            padded.right -= padding_x;

        }
        if (padding_y > 0) {
            padded.top += padding_y;
            padded.bottom -= padding_y;

        }


        super.onBoundsChange(bounds);
        if (hasMargins()) {

            // The margins are copied and passed through dpToPixels so corner sizes on screen
            // follow the skin's density factor, while the source parts use the raw bitmap margins.
            Rect m = new Rect();
            m.set(fMargins.left, fMargins.top, fMargins.right, fMargins.bottom);
            fSkin.dpToPixels(m, scale);
            fTargetRectParts = CalculateParts3x3(bounds, m);

        } else {

            fTargetRectParts = CalculateParts(padded);

        }


    }

    private Rect[] CalculateParts(Rect dst) {

        if (hasMargins()) {
            return CalculateParts3x3(dst, fMargins);
        } else {

            return new Rect[]{dst};
        }

    }

    private Rect[] CalculateParts3x3(Rect dst, Rect margins) {

        // Parts go row by row, index = row * 3 + column; the first switch sets column edges, the
        // second row edges. With dst 0,0,100,60 and margins 10 on every side, part 0 is 0,0,10,10,
        // part 4 is 10,10,90,50 and part 8 is 90,50,100,60.
        Rect r[] = new Rect[9];
        for (int i = 0; i < r.length; i++) {

            Rect rr = new Rect();
            r[i] = rr;
            switch (i) {
                case 0:
                case 3:
                case 6:
                    r[i].left = dst.left;
                    r[i].right = dst.left + margins.left;

                    break;
                case 1:
                case 4:
                case 7:
                    r[i].left = dst.left + margins.left;
                    r[i].right = dst.right - margins.right;
                    break;
                case 2:
                case 5:
                case 8:
                    r[i].left = dst.right - margins.right;
                    r[i].right = dst.right;
                    break;

            }
            switch (i) {
                case 0:
                case 1:
                case 2:
                    r[i].top = dst.top;
                    r[i].bottom = dst.top + margins.top;

                    break;
                case 3:
                case 4:
                case 5:
                    r[i].top = dst.top + margins.top;
                    r[i].bottom = dst.bottom - margins.bottom;
                    break;
                case 6:
                case 7:
                case 8:
                    r[i].top = dst.bottom - margins.bottom;
                    r[i].bottom = dst.bottom;
                    break;

            }


        }

        return r;
    }


    /**
     * All four margins zero means the texture is drawn as one piece.
     */
    private boolean hasMargins() {
        return !((fMargins.left == 0) && (fMargins.top == 0) && (fMargins.right == 0) && (fMargins.bottom == 0));
    }


}
