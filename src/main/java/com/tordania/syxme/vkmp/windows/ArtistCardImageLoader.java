/*
 * Builds an artist card image for an ImageView on a worker thread and posts the result back
 * through a Handler made on the calling thread. The source URL is either given to the constructor
 * or taken from the first playlist track with a non-empty VK id, whose hash then also serves as
 * the cache key. getBitmap tries the cached file first and then HTTP. Images whose width-to-height
 * ratio is 1.5 or more are shown as they are. Narrower ones get a blurred full-size backdrop, a
 * skin gradient over it and a sharp square crop in the middle.
 */
package com.tordania.syxme.vkmp.windows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.widget.ImageView;

import app.player.Playlist;
import app.player.Track;
import app.skin.SkinManager;

import com.tordania.syxme.vkmp.visual.fastblur;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class ArtistCardImageLoader {
    Playlist list;
    String url;
    /**
     * An empty id makes getBitmap skip the cache. With the URL constructor it stays empty, so that
     * path always downloads.
     */
    String id = "";
    Context ctx;
    /**
     * These defaults are replaced at once, because both constructors call updateColors.
     */
    int colorStart = Color.BLACK;
    int colorEnd   = Color.BLACK;


    public ArtistCardImageLoader(SkinManager skin, Context ctx, Playlist list) {
        this.ctx = ctx;
        this.list = list;
        updateColors(skin);
    }

    public ArtistCardImageLoader(SkinManager skin, Context ctx, String url) {
        this.url = url;
        this.ctx = ctx;
        updateColors(skin);
    }

    private void updateColors(SkinManager skin){
        this.colorStart = skin.getColor("playlist_card_gradient_start");
        this.colorEnd   = skin.getColor("playlist_card_gradient_end");
    }

    public void startLoading(ImageView imgAvatar) {
        if (imgAvatar == null) return;

        // The size is read before the thread starts. A view not yet laid out reports 0, and then
        // nothing is posted for composed images.
        final int width  = imgAvatar.getWidth();
        final int height = imgAvatar.getHeight();

        // The Handler binds to the calling thread's Looper, so startLoading must be called on a
        // Looper thread such as the main thread.
        final Handler main = new Handler();
        new Thread(() -> {
            if (list != null) {
                // If no track has a VK id, url stays null and id stays empty. getBitmap then fails
                // in new URL, catches the error and returns null, so the thread ends.
                for (int i = 0; i < list.tracks.getCount(); i++) {
                    Track field = list.tracks.getItem(i);

                    if (field.getVkId() != null &&
                            !field.getVkId().isEmpty()) {
                        this.url  = field.getVkId();
                        this.id   = field.hash;
                        break;
                    }
                }
            }

            Bitmap bitmapSrc = getBitmap(this.url, this.id);
            if (bitmapSrc == null) return;

            // For example, 1920x1080 gives 1.78 and is shown unchanged, while 600x600 gives 1.0
            // and is composed.
            final float ratio = (float) bitmapSrc.getWidth() / bitmapSrc.getHeight();
            if (ratio < 1.5f) {
                final Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    paint.setDither(true);

                Bitmap bitmapDest;
                int centerWidth  = width >> 1;
                int centerHeight = height >> 1;

                float radius;
                float blurRadius = 0.5f;

                Bitmap bitmapSrcScaled = centerCropBitmap(bitmapSrc);
                int innerSize = bitmapSrcScaled.getWidth();

                int size  = Math.min(width, height);
                // With height 400: pad = 80, sz = 320. A 600px crop gives star = min(320, 600) =
                // 320 and radius 160. A 50px crop is raised to 100, so radius = 50.
                int pad   = Math.round(height * 0.2f);
                int sz    = height - pad;
                int star  = Math.min(sz, Math.max(innerSize, 100));
                    radius = Math.round(star / 2.0f);

                // Positions are null, so the five colors are spaced evenly: skin start color at
                // the top, transparent through the middle, end color at the bottom.
                final Shader shader = new LinearGradient(0f, 0f, 0f, height, new int[]{
                        colorStart, 0x00000000, 0x00000000, 0x00000000, colorEnd
                }, null, Shader.TileMode.CLAMP);

                Paint paintLeft = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paintLeft.setShader(shader);

                if (width > 0 && height > 0) {
                    RectF rectGradient = new RectF(0, 0, width, height);
                    RectF rect = new RectF(Math.round(centerWidth - radius),
                            Math.round(centerHeight - radius),
                            Math.round(centerWidth + radius),
                            Math.round(centerHeight + radius));

                    // The layers are drawn from the back: the blurred crop stretched over the
                    // whole view, then the gradient, then the sharp crop in the centered square.
                    Bitmap bitmapSrcBlur = fastblur.fastblur(bitmapSrcScaled, blurRadius, 25);
                    bitmapDest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                    Canvas iCanvas = new Canvas(bitmapDest);
                    iCanvas.drawBitmap(bitmapSrcBlur, null, rectGradient, paint);
                    iCanvas.drawRect(rectGradient, paintLeft);
                    iCanvas.drawBitmap(bitmapSrcScaled, null, rect, paint);

                    // Both sources can be recycled here because their pixels are already drawn
                    // into bitmapDest.
                    bitmapSrcBlur.recycle();

                    bitmapSrcScaled.recycle();

                    main.post(() -> imgAvatar.setImageBitmap(bitmapDest));
                }
            } else {
                main.post(() -> imgAvatar.setImageBitmap(bitmapSrc));
            }
        }).start();
    }

    /**
     * Keeps the middle square of the longer side. For 800x600, x = 400 - 300 = 100, so the crop is
     * columns 100 to 699. When a new bitmap is made, src is recycled, so callers must use only the
     * returned bitmap. A square src is returned itself.
     */
    private Bitmap centerCropBitmap(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        if (w == h) return src;

        if (w > h) {
            float x = ((float) w / 2) - ((float) h / 2);
            Bitmap squared = Bitmap.createBitmap(src, (int) x, 0, h, h);
            src.recycle();
            return squared;
        } else {
            float y = ((float) h / 2) - ((float) w / 2);
            Bitmap squared = Bitmap.createBitmap(src, 0, (int) y, w, w);
            src.recycle();
            return squared;
        }
    }

    /**
     * Any Throwable ends in null, and so does undecodable data from decodeStream. Either way
     * startLoading stops without touching the view.
     */
    private Bitmap getBitmap(String url, String id) {
        // track covers are kept under their hash in cacheDir/smthumbs, as BackgroundJob reads them
        File cacheDir = new File(ctx.getCacheDir(), "smthumbs");

        if (!id.isEmpty()) {
            Bitmap b = BitmapFactory.decodeFile(new File(cacheDir, id).getAbsolutePath());
            if(b != null) return b;
        }

        try {
            URL u = new URL(url);
                HttpURLConnection ucon = (HttpURLConnection) u.openConnection();

                    ucon.setConnectTimeout(10000);
                    ucon.setReadTimeout(10000);
                    ucon.setInstanceFollowRedirects(true);

                    Bitmap bitmap = BitmapFactory.decodeStream(ucon.getInputStream());
                        ucon.disconnect();

            return bitmap;
        } catch (Throwable e){
            e.printStackTrace();
        }

        return null;
    }
}
