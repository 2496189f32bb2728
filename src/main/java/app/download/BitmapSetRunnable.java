/*
 * Sets a bitmap on an ImageView when run; BackgroundJob posts it through a Handler, using kind 0
 * for composed images and 1 for wide unchanged ones.
 */
package app.download;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapSetRunnable implements Runnable {
   public final int kind;
   public final ImageView view;
   public final Bitmap bitmap;

   public BitmapSetRunnable(ImageView view, Bitmap bitmap, int kind) {
      this.kind = kind;
      this.view = view;
      this.bitmap = bitmap;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            this.view.setImageBitmap(this.bitmap);
            break;
         default:
            this.view.setImageBitmap(this.bitmap);
      }

   }
}
