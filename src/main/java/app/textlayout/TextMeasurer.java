/*
 * Measures the width of a string with an anti-aliased TextPaint and caches the result behind a
 * dirty flag; the StateHolder is kept only through a weak reference.
 */
package app.textlayout;

import android.graphics.Paint;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import s3.StateListener;
import y3.MeasureCallback;

public final class TextMeasurer {

    public final TextPaint paint;
    public final StateListener stateListener;

    public boolean dirty;
    public float textWidth;
    public MeasureCallback callback;
    public WeakReference viewRef;

    public TextMeasurer(StateHolder holder) {
        this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.stateListener = new StateListener(1, this);
        this.dirty = true;
        this.viewRef = new WeakReference(null);
        this.viewRef = new WeakReference(holder);
    }

    /**
     * Once measured, later calls return the cached width whatever text is passed, until dirty is
     * set true again; null text measures as 0.
     */
    public final float measureText(String text) {
        if (!this.dirty) {
            return textWidth;
        }
        TextPaint textPaint = this.paint;
        float width = text == null ? 0.0f : textPaint.measureText((CharSequence) text, 0, text.length());
        this.textWidth = width;
        if (text != null) {
            float ascent = textPaint.getFontMetrics().ascent;
            float abs = Math.abs(ascent);
        }
        this.dirty = false;
        return this.textWidth;
    }
}
