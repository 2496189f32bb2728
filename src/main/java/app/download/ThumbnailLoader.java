/*
 * Thumbnail helper that downloads images over HTTP(S) and hands results back to the main thread.
 * Results are delivered only if they are still wanted. currentUrl, guarded by urlLock, holds the
 * wanted URL, and postIfCurrent drops work for any other URL. fadeIn animates a view to
 * transparent and leaves the next step, with the bitmap, to an AnimatorEndListener. There are
 * three image views plus the activity and loaders for use in those steps.
 */
package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.anim.AnimatorEndListener;
import app.thumb.ThumbLoader;


import com.tordania.syxme.vkmp.MainActivity;

import app.recycler.ImageLoader;

import java.net.HttpURLConnection;
import java.net.URL;

public final class ThumbnailLoader {
    public Bitmap currentBitmap;
    public final Context context;
    public final ThumbLoader imageOptions;
    public final MainActivity activity;
    public final ImageView primaryView;
    public final ImageView secondaryView;
    public final ImageView placeholderView;
    public final ImageLoader resources;
    /**
     * Created at construction; posts from any thread run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts empty, so postIfCurrent posts nothing for a real URL until currentUrl is set.
     */
    public String currentUrl = "";
    public final Object urlLock = new Object();

    public ThumbnailLoader(Context context, ImageView primaryView, ImageView secondaryView, ImageView placeholderView,
                           ThumbLoader thumbLoader, ImageLoader pool, MainActivity mainActivity) {
        this.context = context;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.placeholderView = placeholderView;
        this.imageOptions = thumbLoader;
        this.resources = pool;
        this.activity = mainActivity;
    }

    public final void fadeIn(ImageView imageView, Bitmap bitmap) {
        // The old listener is removed before cancel, so cancelling the running fade does not call
        // it.
        imageView.animate().setListener(null);
        imageView.animate().cancel();
        // Fades to fully transparent; the end listener, type 2, gets this view and the bitmap.
        imageView.animate().alpha(0.0f);
        imageView.animate().setListener(new AnimatorEndListener(this, imageView, bitmap, 2));
        imageView.animate().start();
    }

    /**
     * Posts to the main thread only while url is still the wanted URL. It returns false when the
     * URL changed meanwhile. url must not be null.
     */
    public final boolean postIfCurrent(String url, Runnable runnable) {
        // The comparison and the post happen together under urlLock with respect to any code that
        // takes the same lock.
        synchronized (this.urlLock) {
            if (url.equals(this.currentUrl)) {
                this.mainHandler.post(runnable);
                return true;
            }
            return false;
        }
    }

    /**
     * Returns null on any failure: bad URL, a connection that is not HTTP(S), timeouts of 10 s each
     * for connect and read, or data BitmapFactory cannot decode.
     */
    public final Bitmap download(String urlString) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
            // Each limit is 10000 ms, so a slow server can take about 20 s before this gives up.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Redirects are followed, though HttpURLConnection does not follow a redirect that
            // switches between http and https.
            connection.setInstanceFollowRedirects(true);
            Bitmap asBitmap = BitmapFactory.decodeStream(connection.getInputStream());
            connection.disconnect();
            return asBitmap;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }
}
