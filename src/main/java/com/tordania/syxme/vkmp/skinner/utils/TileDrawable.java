/*
 * Fills its bounds with copies of a bitmap scaled through the skin and shifts the tile grid
 * vertically as setY reports scroll positions. onBoundsChange sets how many tiles fit, with one
 * extra row and column. setY clamps the offset against that tile area, and draw paints the grid
 * starting at -def_y.
 */
package com.tordania.syxme.vkmp.skinner.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.skin.SkinManager;

public class TileDrawable extends Drawable {
    private SkinManager fSkin;

    private Bitmap bitmap;
    private Paint background_color;
    private Rect MainRect;
    private Rect rect_position;
    private Rect size;

    private int max_count_width = 0;
    final private int MAX_TILE = 50;
    private int max_count_height = 0;

    private int width;
    private int height;

    private int rect_height = 0;
    private int def_y = 0;
    private int pre_y = 0;

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public int getOpacity() {
        return android.graphics.PixelFormat.TRANSLUCENT;
    }


    /**
     * Accumulates the change since the previous y rather than using y itself. Example with tile
     * height 100, 12 rows and a 1080 px view: the upper clamp is 1200 - 1080 = 120, while a
     * negative offset jumps to 100, one tile height.
     */
    public void setY(int y) {
        def_y += (y - pre_y);
        pre_y = y;

        if (def_y > height * max_count_height - rect_height) { // scrolled past the tiled area: clamp to its end
            def_y = height * max_count_height - rect_height;
        } else if (def_y < 0) {
            def_y = height;
        }

        invalidateSelf();

    }

    /**
     * A null bitmap is replaced by a 1x1 transparent bitmap so the size math and drawing still
     * work.
     */
    public TileDrawable(SkinManager skin, Bitmap bmp, float scale) {
        bitmap = bmp;
        fSkin = skin;


        if (bmp == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        MainRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        width = fSkin.scaleSize(MainRect.width(), scale);
        height = fSkin.scaleSize(MainRect.height(), scale);
    }


    /**
     * Each column starts again at -def_y, and adjacent tiles overlap by one pixel because each
     * step is the tile size minus 1. Drawing starts at the canvas origin, not at the bounds' left
     * and top.
     */
    @Override
    public void draw(Canvas canvas) {
        int lst_x = 0;
        int lst_y = 0;
        for (int i = 0; i < max_count_width; i++) {
            lst_y = -1 * def_y;
            for (int j = 0; j < max_count_height; j++) {
                canvas.drawBitmap(bitmap, MainRect, new Rect(lst_x, lst_y, lst_x + width, lst_y + height), fSkin.paint);
                lst_y += height - 1;
            }
            lst_x += width - 1;
        }

    }


    /**
     * Allows one tile more than needed in each direction, capped at MAX_TILE: 1080 px wide with
     * 100 px tiles gives ceil(10.8) + 1 = 12 columns.
     */
    @Override
    public void onBoundsChange(Rect bounds) {
        rect_height = bounds.height();
        max_count_width = (int) Math.ceil((float) bounds.width() / width) + 1;
        max_count_height = (int) Math.ceil((float) bounds.height() / height) + 1;
        max_count_width = max_count_width > MAX_TILE ? MAX_TILE : max_count_width;
        max_count_height = max_count_height > MAX_TILE ? MAX_TILE : max_count_height;

        super.onBoundsChange(bounds);

    }

}
