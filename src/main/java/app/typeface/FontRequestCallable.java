/*
 * Wraps one typeface load as a Callable so it can run on another thread; both call and loadFont
 * run FontLoader.loadTypeface with the stored arguments. Kind 0 lets any exception propagate.
 * Every other kind catches any Throwable and returns a FontResult of -3 instead.
 */
package app.typeface;

import android.content.Context;

import app.prefs.FontQuery;

import java.util.concurrent.Callable;

public final class FontRequestCallable implements Callable {
    public final int kind;
    public final String name;
    public final Context context;
    public final FontQuery request;
    public final int weight;

    /**
     * The last argument becomes kind, which only selects the error handling. Weight is passed
     * through unchanged to the typeface factory.
     */
    public FontRequestCallable(String str, Context context, FontQuery fontRequest, int weight, int type) {
        this.kind = type;
        this.name = str;
        this.context = context;
        this.request = fontRequest;
        this.weight = weight;
    }

    public final FontResult loadFont() {
        int kind = this.kind;
        Context context = this.context;
        String name = this.name;
        int weight = this.weight;
        FontQuery fontRequest = this.request;
        switch (kind) {
            case 0:
                return FontLoader.loadTypeface(name, context, fontRequest, weight);
            default:
                try {
                    return FontLoader.loadTypeface(name, context, fontRequest, weight);
                } catch (Throwable th) {
                    return new FontResult(-3);
                }
        }
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return loadFont();
            default:
                return loadFont();
        }
    }
}
