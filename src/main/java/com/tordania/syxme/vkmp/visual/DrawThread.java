/*
 * Render-loop thread that repeatedly locks the SurfaceHolder's canvas, clears it to black and
 * draws a bitmap through a Matrix. Each time more than 30 ms have passed, the matrix turns the
 * bitmap 2 degrees about its own centre. setRunning(true) must be called before start(), or the
 * loop exits at once; setRunning(false) ends it after the current pass.
 */
package com.tordania.syxme.vkmp.visual;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.SurfaceHolder;

class DrawThread extends Thread {

    private boolean runFlag = false;
    private SurfaceHolder surfaceHolder;
    private Matrix matrix;

    private long prevTime;
    private Bitmap picture;

    public DrawThread(SurfaceHolder surfaceHolder, Resources resources) {


        this.surfaceHolder = surfaceHolder;

        // создаем объект для перемещения
        matrix = new Matrix();

        // Scaling by 3 and then translating by 100,100 draws the bitmap three times larger with
        // its origin at (100,100). Because the later preRotate is applied in bitmap coordinates,
        // the rotation stays centred on the bitmap.
        matrix.postScale(3, 3);
        matrix.postTranslate(100, 100);
        prevTime = System.currentTimeMillis();
    }

    public void setRunning(boolean run) {
        runFlag = run;
    }

    @Override
    public void run() {
        Canvas canvas;
        while (runFlag) {
            long now = System.currentTimeMillis();
            // Rotation advances with time rather than frames: at most 2 degrees every 31 ms or
            // more, so about 64 degrees a second at most.
            if (now - prevTime > 30) {
                prevTime = now;
                matrix.preRotate(2, picture.getWidth() / 2, picture.getHeight() / 2);
            }
            canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas(null);
                // lockCanvas returns null when the surface is not ready. Continue skips drawing,
                // and the finally block sees null, so nothing is posted.
                if (canvas == null) {
                    continue;
                }
                synchronized (surfaceHolder) {
                    canvas.drawColor(Color.BLACK);
                    // отрисовываем изображение по заданной матрице
                    canvas.drawBitmap(picture, matrix, null);
                }
            } finally {
                // Posting in finally releases a locked canvas even if drawing throws.
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
