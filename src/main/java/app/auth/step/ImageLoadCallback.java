package app.auth.step;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives a loaded image on the main thread. Kind 21 puts the captcha picture into the step's
 * captcha_image; a null bitmap (no picture or a failed load) clears it.
 */
public final class ImageLoadCallback {
    public final int kind;
    public final Object target;

    public ImageLoadCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onImageLoaded(Bitmap bitmap, String hash) {
        switch (kind) {
            default:
                AuthStepHolder holder = (AuthStepHolder) target;
                ((ImageView) holder.getViewRegistry().getView("captcha_image")).setImageBitmap(bitmap);
                break;
        }
    }
}
