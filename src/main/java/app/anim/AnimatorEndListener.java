package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.download.ThumbnailLoader;

/**
 * End of ThumbnailLoader's fade-out (kind 2): the new cover goes into the view, which then fades
 * back in.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final ThumbnailLoader loader;
    public final ImageView view;
    public final Bitmap bitmap;
    public final int kind;

    public AnimatorEndListener(ThumbnailLoader loader, ImageView view, Bitmap bitmap, int kind) {
        this.loader = loader;
        this.view = view;
        this.bitmap = bitmap;
        this.kind = kind;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Cleared before the fade-in so its end does not run this again.
        view.animate().setListener(null);
        view.setImageBitmap(bitmap);
        view.animate().alpha(1.0f);
        view.animate().start();
    }
}
