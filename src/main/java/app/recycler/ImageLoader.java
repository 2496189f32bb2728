package app.recycler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.prefs.AppStorage;

/**
 * Loads covers and avatars into ImageViews: a memory cache, then the file cache ("thumbs" in the
 * storage dir, where downloads also put the covers of cached tracks as "_vk_" + hash), then the
 * network. Work runs on a small pool; a view only takes the result of the last request made for
 * it.
 */
public final class ImageLoader {

    /** Decoded bitmaps by key, bounded by an eighth of the heap. */
    public static final class MemoryCache {
        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        public Bitmap get(String key) {
            return key == null ? null : cache.get(key);
        }

        public void put(String key, Bitmap bitmap) {
            if (key != null && bitmap != null) {
                cache.put(key, bitmap);
            }
        }
    }

    /** Image files by key in one directory. */
    public static final class FileCache {
        public File dir;

        public FileCache(File dir) {
            this.dir = dir;
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        public File getFile(String key) {
            return new File(dir, key);
        }
    }

    public final MemoryCache memoryCache = new MemoryCache();
    public FileCache fileCache;
    public File cacheDir;
    private final Map<ImageView, String> requests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        attach(context);
    }

    /** Points the file cache at the storage dir; run again once storage access is granted. */
    public void attach(Context context) {
        this.fileCache = new FileCache(new File(AppStorage.getStorageDir(context), "thumbs"));
        this.cacheDir = this.fileCache.dir;
    }

    /** Image at url, cached under the url; the resource shows until it is loaded. */
    public void display(int placeholderResId, ImageView view, String url) {
        String key = "_vk_" + Integer.toHexString(url.hashCode());
        Bitmap bitmap = memoryCache.get(key);
        requests.put(view, key);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        view.setImageResource(placeholderResId);
        queue(view, key, url, null);
    }

    /** Image at url, cached under key (a playlist id or a track hash). */
    public void displayCached(Drawable placeholder, ImageView view, String url, String key) {
        load(placeholder, view, "_vk_" + key, url, null);
    }

    /** Up to four covers drawn as a 2x2 grid, cached under key. */
    public void displayGrid(Drawable placeholder, ArrayList urls, String key, ImageView view) {
        load(placeholder, view, "_vk_grid_" + key, null, urls);
    }

    /** Cover of a cached track, from the file its download saved. */
    public void loadLocal(Drawable placeholder, ImageView view, String hash) {
        load(placeholder, view, "_vk_" + hash, null, null);
    }

    /** Cover of a track at url, kept under its hash so loadLocal finds it later. */
    public void loadRemote(Drawable placeholder, ImageView view, String url, String hash) {
        load(placeholder, view, "_vk_" + hash, url, null);
    }

    private void load(Drawable placeholder, ImageView view, String key, String url, ArrayList urls) {
        Bitmap bitmap = memoryCache.get(key);
        requests.put(view, key);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        view.setImageDrawable(placeholder);
        queue(view, key, url, urls);
    }

    private void queue(final ImageView view, final String key, final String url, final ArrayList urls) {
        pool.submit(() -> {
            Bitmap bitmap = urls != null ? grid(key, urls) : fetch(key, url);
            if (bitmap == null) {
                return;
            }
            handler.post(() -> {
                // a recycled row may have asked for another image since
                if (key.equals(requests.get(view))) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    /**
     * Blocking: the bitmap under key from memory or file, else downloaded from url (when given) and
     * stored in both. Null when there is none.
     */
    public Bitmap fetch(String key, String url) {
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        File file = fileCache.getFile(key);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        if (bitmap == null && url != null && !url.isEmpty()) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setInstanceFollowRedirects(true);
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (Exception e) {
                file.delete();
                return null;
            }
        }
        memoryCache.put(key, bitmap);
        return bitmap;
    }

    private Bitmap grid(String key, ArrayList urls) {
        Bitmap bitmap = fetch(key, null);
        if (bitmap != null) {
            return bitmap;
        }
        int size = 300;
        int cell = size / 2;
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        boolean drawn = false;
        for (int i = 0; i < Math.min(4, urls.size()); i++) {
            String url = String.valueOf(urls.get(i));
            Bitmap cover = fetch("_vk_" + Integer.toHexString(url.hashCode()), url);
            if (cover != null) {
                int x = (i % 2) * cell;
                int y = (i / 2) * cell;
                canvas.drawBitmap(cover, null, new Rect(x, y, x + cell, y + cell), null);
                drawn = true;
            }
        }
        if (!drawn) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(fileCache.getFile(key))) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            // kept in memory only
        }
        memoryCache.put(key, result);
        return result;
    }
}
