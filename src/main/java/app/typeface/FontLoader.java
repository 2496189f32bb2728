/*
 * Resolves a typeface for a request key. It checks a shared cache first; otherwise it fetches a
 * font family result through i0_2.W and folds that result's status and each font's code into one
 * result code. Only when that code is 0 does it build a Typeface with TypefaceFactory and cache it
 * under the key. Every outcome is wrapped in a FontResult holding either the typeface or a nonzero
 * code. The executor, lock and pending map are static state shared with other classes;
 * ResultCallback takes the lock to remove a key's waiting callbacks from the pending map.
 */
package app.typeface;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.lifecycle.i0_2;

import app.graphics.TypefaceFactory;
import app.prefs.FontQuery;
import app.store.PendingRequests;
import app.store.TypefaceCache;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontLoader {
    public static final TypefaceCache cache = new TypefaceCache(16);

    public static final ThreadPoolExecutor executor;

    static {
        FontThreadFactory threadFactory = new FontThreadFactory();
        // At most one worker thread runs, so queued loads execute one at a time in submission
        // order. The queue has no bound, and an idle worker stops after 10 seconds.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
    }

    public static final Object lock = new Object();
    public static final PendingRequests pending = new PendingRequests();

    public static FontResult loadTypeface(String str, Context context, FontQuery fontRequest, int weight) {
        TypefaceCache lruCache = cache;
        // A cache hit returns at once, without fetching or building anything.
        Typeface typeface = (Typeface) lruCache.get(str);
        if (typeface != null) {
            return new FontResult(typeface);
        }
        try {
            FontFamilyResult familyResult = i0_2.W(context, fontRequest);
            int resultCode = familyResult.status;
            // Starts as -3. It stays -3 for any status other than 0 or 1, and when a font reports
            // a negative code; status 1 becomes -2.
            int resultCode2 = -3;
            if (resultCode != 0) {
                if (resultCode == 1) {
                    resultCode2 = -2;
                }
            }
            else {
                FontInfo[] fonts = (FontInfo[]) familyResult.fonts;
                if (fonts != null && fonts.length != 0) {
                    int length = fonts.length;
                    int i = 0;
                    // Scans up to the first font with a nonzero code. A positive code is kept as
                    // is, a negative one leaves -3, and the result is 0 only if every font reports
                    // 0. Example: codes {0, 2} give 2 and {0, -1} give -3.
                    while (true) {
                        if (i >= length) {
                            resultCode2 = 0;
                            break;
                        }
                        int resultCode3 = fonts[i].resultCode;
                        if (resultCode3 != 0) {
                            if (resultCode3 < 0) {
                                break;
                            }
                            resultCode2 = resultCode3;
                            break;
                        }
                        i++;
                    }
                } else {
                    // A successful status that carries no fonts yields 1.
                    resultCode2 = 1;
                }
            }
            if (resultCode2 != 0) {
                return new FontResult(resultCode2);
            }
            int resultCode4 = weight;
            FontInfo[] familyFonts = (FontInfo[]) familyResult.fonts;
            Typeface typeface2 = TypefaceFactory.instance.createFromFonts(context, familyFonts, resultCode4);
            if (typeface2 != null) {
                lruCache.put(str, typeface2);
                return new FontResult(typeface2);
            }
            // If the factory returns null, the result is -3 and nothing is cached.
            return new FontResult(-3);
        } catch (PackageManager.NameNotFoundException resultCode6) {
            // A NameNotFoundException thrown anywhere in the try yields -1; other exceptions reach
            // the caller.
            return new FontResult(-1);
        }
    }
}
