package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.download.ThumbnailLoader;

/**
 * Kind 2 ends the fade-out of ThumbnailLoader.fadeIn: the view takes the new bitmap and fades back
 * in. The listener is dropped first, since the view's animator keeps it for the next animation.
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
        switch (this.kind) {
            case 2:
                this.view.animate().setListener(null);
                this.view.setImageBitmap(this.bitmap);
                this.view.animate().alpha(1.0f);
                this.view.animate().start();
                return;
            default:
                return;
        }
    }
}
