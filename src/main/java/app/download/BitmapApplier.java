/*
 * Runnable that delivers a loaded bitmap to one of a ThumbnailLoader's two image views, with kind
 * choosing both the target view and whether the bitmap is set directly or faded in.
 */
package app.download;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapApplier implements Runnable {
    public final Bitmap bitmap;
    public final ThumbnailLoader target;
    public final int kind;

    public BitmapApplier(ThumbnailLoader loader, Bitmap result, int kind) {
        this.kind = kind;
        this.target = loader;
        this.bitmap = result;
    }

    @Override
    public final void run() {
        int targetPosition = this.kind;
        Bitmap result = this.bitmap;
        ThumbnailLoader task = this.target;
        // Kinds 0, 1 and 4 behave the same: the bitmap is set on primaryView directly, and nothing
        // happens when that view is null.
        switch (targetPosition) {
            case 0:
                ImageView thumbnail = task.primaryView;
                if (thumbnail != null) {
                    thumbnail.setImageBitmap(result);
                }
                return;
            // Kind 2 does not check for null, so its view must exist. Kind 3 and unknown kinds
            // fade into secondaryView.
            case 1:
                if (task.primaryView != null) {
                    task.primaryView.setImageBitmap(result);
                }
                return;
            case 2:
                task.secondaryView.setImageBitmap(result);
                return;
            case 3:
                ImageView nextThumbnail = task.secondaryView;
                if (nextThumbnail != null) {
                    // The loader's fadeIn path is used in this class only for secondaryView.
                    task.fadeIn(nextThumbnail, result);
                }
                return;
            case 4:
                ImageView nextImage = task.primaryView;
                if (nextImage != null) {
                    nextImage.setImageBitmap(result);
                }
                return;
            default:
                ImageView secondaryImage = task.secondaryView;
                if (secondaryImage != null) {
                    task.fadeIn(secondaryImage, result);
                }
        }
    }
}
