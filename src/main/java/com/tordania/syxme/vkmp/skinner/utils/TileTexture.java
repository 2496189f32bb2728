/*
 * Paints a bitmap scaled through the skin across its bounds, repeating it horizontally, vertically
 * or both as tileX and tileY say. It can also stretch each copy to the full bounds width or
 * height. onBoundsChange records the bounds and computes how many copies to draw, and draw lays
 * them out from the canvas origin with a one-pixel overlap.
 */
package com.tordania.syxme.vkmp.skinner.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.skin.SkinManager;

public class TileTexture extends Drawable {
    private SkinManager fSkin;

    Bitmap bmp;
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

    boolean tileY=false;
    boolean tileX=true;
    boolean fillWidth=false;
    boolean fillHeight=false;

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
     * Note that tileY comes before tileX in the parameter order. A null bitmap becomes a 1x1
     * transparent one.
     */
    public TileTexture(SkinManager skin, Bitmap bmp, float scale, boolean tileY, boolean tileX,boolean fillWidth,boolean fillHeight) {

        fSkin = skin;
        this.bmp=bmp;

        if (bmp==null){
            this.bmp = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
        }


        MainRect = new Rect(0,0,this.bmp.getWidth(),this.bmp.getHeight());

        this.fillHeight=fillHeight;
        this.fillWidth=fillWidth;
        this.tileX=tileX;
        this.tileY=tileY;


        width = fSkin.scaleSize(MainRect.width(),scale);
        height = fSkin.scaleSize(MainRect.height(),scale);
    }


    /**
     * size is set only in onBoundsChange, so with either fill flag set, draw needs bounds assigned
     * first. With fillWidth each copy spans the full width, yet the column count still comes from
     * the tile width, so later columns start beyond the right edge.
     */
    @Override
    public void draw(Canvas canvas) {
        int lst_x = 0;
        int lst_y = 0;
        int fix_height=height;
        int fix_width=width;
        if (fillHeight){
            fix_height=size.height();
        }
        if (fillWidth){
            fix_width=size.width();
        }
        for (int i = 0; i < max_count_width; i++) {
            lst_y = 0;
            for (int j = 0; j < max_count_height; j++) {
                canvas.drawBitmap(bmp, MainRect,new Rect(lst_x, lst_y , lst_x + fix_width, lst_y + fix_height),fSkin.paint);
                lst_y += fix_height - 1;
            }
            lst_x += fix_width - 1;
        }

    }

    /**
     * With both flags false neither branch runs and the counts keep their previous values, 0
     * before the first layout, so nothing is drawn. Example with only tileX, bounds 500x80 and 120
     * px tiles: one row and ceil(4.17) + 1 = 6 columns, each capped at MAX_TILE.
     */
    @Override
    public void onBoundsChange(Rect bounds) {
        rect_height = bounds.height();

        size=bounds;
        if (tileX) {
            if (tileY)
                max_count_height = (int) Math.ceil((float) bounds.height() / height) + 1;
            else max_count_height=1;

            max_count_width = (int) Math.ceil((float) bounds.width() / width) + 1;



            max_count_height = max_count_height > MAX_TILE ? MAX_TILE : max_count_height;
            max_count_width = max_count_width > MAX_TILE ? MAX_TILE : max_count_width;
        }
        // When both flags are set, this block recomputes the same counts as the tileX block, so
        // the result matches either block alone.
        if (tileY) {
            if (tileX)
                max_count_width = (int) Math.ceil((float) bounds.width() / width) + 1;
            else max_count_width=1;

            max_count_height = (int) Math.ceil((float) bounds.height() / height) + 1;

            max_count_width = max_count_width > MAX_TILE ? MAX_TILE : max_count_width;
            max_count_height = max_count_height > MAX_TILE ? MAX_TILE : max_count_height;
        }

        super.onBoundsChange(bounds);
    }

}
