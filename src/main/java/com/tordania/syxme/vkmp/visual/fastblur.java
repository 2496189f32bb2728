package com.tordania.syxme.vkmp.visual;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap for cover backgrounds (TaskRunnable, BackgroundJob, ArtistCardImageLoader).
 */
public final class fastblur {
    private fastblur() {
    }

    /**
     * Returns a new bitmap: source scaled by scale (0.5 gives half the width and height), then a
     * box blur of radius pixels along the rows and then the columns. The source is left as it is.
     */
    public static Bitmap fastblur(Bitmap source, float scale, int radius) {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, false);
        Bitmap bitmap = scaled.copy(Bitmap.Config.ARGB_8888, true);
        if (scaled != source) {
            scaled.recycle();
        }
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        int[] turned = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurRows(pixels, turned, width, height, radius);
        blurRows(turned, pixels, height, width, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel of each row with radius neighbours on both sides (the edge pixel stands in
     * past the ends) and writes the rows as columns of out, so a second call blurs the columns.
     */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        int window = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
                int add = in[row + Math.min(x + radius + 1, width - 1)];
                int sub = in[row + Math.max(x - radius, 0)];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }
}
