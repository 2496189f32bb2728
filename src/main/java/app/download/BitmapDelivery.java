/*
 * Hands a bitmap and its name to the owning loader's imageOptions callback when run, packaging
 * that call as a Runnable so it can be queued and executed later.
 */
package app.download;

import android.graphics.Bitmap;

public final class BitmapDelivery implements Runnable {
   public final int kind;
   public final ThumbnailLoader owner;
   public final String name;
   public final Bitmap bitmap;

   public BitmapDelivery(ThumbnailLoader owner, String name, Bitmap bitmap, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.name = name;
      this.bitmap = bitmap;
   }

   @Override
	public final void run() {
      // Every kind value ends in the same onImageLoaded call.
      switch(this.kind) {
      default:
         this.owner.imageOptions.onImageLoaded(this.bitmap, this.name);
         break;
      case 0:
         this.owner.imageOptions.onImageLoaded(this.bitmap, this.name);
      }

   }
}
