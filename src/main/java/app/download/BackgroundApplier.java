/*
 * Runnable that, when run, sets the given drawable as the background of the loader's
 * placeholderView.
 */
package app.download;

import android.graphics.drawable.BitmapDrawable;

public final class BackgroundApplier implements Runnable {
    public final BitmapDrawable drawable;
    public final ThumbnailLoader target;
    public final int kind;

    public BackgroundApplier(ThumbnailLoader loader, BitmapDrawable image, int kind) {
        this.kind = kind;
        this.target = loader;
        this.drawable = image;
    }

    @Override
    public final void run() {
        int modeBits = this.kind;
        BitmapDrawable image = this.drawable;
        ThumbnailLoader loader = this.target;
        // Kind 0 and every other kind take the same action, so the value has no effect here.
        switch (modeBits) {
            case 0:
                loader.placeholderView.setBackground(image);
                return;
            default:
                loader.placeholderView.setBackground(image);
        }
    }
}
