package com.tordania.syxme.vkmp.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class TextureMaker {
    /**
     * Composes a w by h bitmap from nine pieces, as a nine-patch does: the corners fill
     * smallRadius squares, the edges stretch between them, and cc fills the center. For example,
     * with w=100, h=60 and smallRadius=10, ct fills x 10..90, y 0..10 and cc fills x 10..90, y
     * 10..50. The layout assumes w and h are each at least 2*smallRadius.
     */
    public static Bitmap makeTexture(int smallRadius,
                                     int w, int h,
                                     Bitmap lt, Bitmap ct, Bitmap rt,
                                     Bitmap lc, Bitmap rc, Bitmap lb,
                                     Bitmap cb, Bitmap rb, Bitmap cc){


        Bitmap bs = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bs);

        canvas.drawBitmap(lt, null, new RectF(0, 0, smallRadius, smallRadius), null);
        canvas.drawBitmap(ct, null, new RectF(smallRadius, 0, w-smallRadius, smallRadius), null);
        canvas.drawBitmap(rt, null, new RectF(w-smallRadius, 0, w, smallRadius), null);

        canvas.drawBitmap(lc, null, new RectF(0, smallRadius, smallRadius, h-smallRadius), null);
        canvas.drawBitmap(rc, null, new RectF(w-smallRadius, smallRadius, w, h-smallRadius), null);

        canvas.drawBitmap(lb, null, new RectF(0, h-smallRadius, smallRadius, h), null);
        canvas.drawBitmap(cb, null, new RectF(smallRadius, h-smallRadius, w-smallRadius, h), null);
        canvas.drawBitmap(rb, null, new RectF(w-smallRadius, h-smallRadius, w, h), null);

        canvas.drawBitmap(cc, null, new RectF(smallRadius, smallRadius, w-smallRadius, h-smallRadius), null);

        return bs;
    }
}
