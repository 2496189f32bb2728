/*
 * Holds what is needed to load images off the main thread: a single-thread executor that runs
 * tasks one at a time in order, a main-looper Handler for posting results back to the UI thread, a
 * max_images folder under the app cache directory, a lock object, and a pendingUrl that starts
 * empty.
 */
package app.auth.step;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageCache {
    public final ExecutorService executor;
    public final Handler mainHandler;
    public final File cacheDir;
    public final Object lock;
    public String pendingUrl;

    public ImageCache(Context context) {
        this.executor = Executors.newFixedThreadPool(1);
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Only the File path is built here; the directory itself is not created.
        this.cacheDir = new File(context.getCacheDir(), "max_images").getAbsoluteFile();
        this.lock = new Object();
        this.pendingUrl = "";
    }
}
