/*
 * Draws a vertical equalizer slider for one band and turns drags on it into gain broadcasts. The
 * position `value` runs from 0 to `range` (30), and the gain is `value` minus 15. onSizeChanged
 * stores the size and builds the track, updateBar places the thumb and the fill between the centre
 * line and the thumb, and onDraw paints them. Touch down and move go through applyTouch, which
 * sets `value` from y and, once a controller is set, broadcasts the band index read from the
 * view's tag; lifting the finger asks the controller's equalizer to save. setProgressValue moves
 * the thumb from a gain without broadcasting.
 */
package com.tordania.syxme.vkmp.skinner.controls;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tordania.syxme.vkmp.equalizer5;

import app.ui.VerticalEqualizerListener;
import app.ui.ResourceIds;

public class VerticalSeek extends View {
    public final Paint textPaint;
    public final Paint tickPaint;
    public final Paint trackPaint;
    public final Paint thumbPaint;
    public final Paint fillPaint;
    public int densityDpi;
    public final int tickCount;
    /**
     * Replaced in readAttributes by a density-scaled value; it sets the top and bottom inset of
     * the track and the label's text size.
     */
    public float padding;
    public final float margin;
    public final float range;
    public final RectF fillRect;
    public final RectF trackRect;
    /**
     * Slider position in 0..range; the top of the track is range and the bottom is 0.
     */
    public float value;
    /**
     * Pixel distance of the thumb from the vertical centre, positive below it; written by
     * updateBar.
     */
    public float offset;
    public float thumbY;
    /**
     * Null until assigned from outside; while null, touches move the thumb but send nothing.
     */
    public VerticalEqualizerListener controller;
    public int trackColor;
    public int tickColor;
    public int thumbColor;
    public int fillColor;
    public String label;
    public final boolean visible;
    public float cornerRadius;
    public int width;
    public int height;
    public float labelWidth;

    /**
     * Every constructor sets the same defaults and then calls readAttributes, which always
     * replaces padding and cornerRadius with density-scaled values and may override the colours
     * and label.
     */
    public VerticalSeek(Context context) {
        super(context);
        this.textPaint = new Paint(1);
        this.tickPaint = new Paint();
        this.trackPaint = new Paint(1);
        this.thumbPaint = new Paint(1);
        this.fillPaint = new Paint(1);
        this.densityDpi = 1;
        this.tickCount = 20;
        this.padding = 10.0f;
        this.margin = 10.0f;
        this.range = 30.0f;
        this.fillRect = new RectF();
        this.trackRect = new RectF();
        this.value = 20.0f;
        this.offset = 0.0f;
        this.thumbY = 0.0f;
        this.trackColor = Color.parseColor("#555555");
        this.tickColor = Color.parseColor("#4c9ffd");
        this.thumbColor = Color.parseColor("#4c9ffd");
        this.fillColor = Color.parseColor("#777777");
        this.label = "16k";
        this.cornerRadius = 12.0f;
        this.width = 0;
        this.height = 0;
        this.labelWidth = 0.0f;
        this.visible = true;
        readAttributes(context, null);
    }

    public VerticalSeek(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.textPaint = new Paint(1);
        this.tickPaint = new Paint();
        this.trackPaint = new Paint(1);
        this.thumbPaint = new Paint(1);
        this.fillPaint = new Paint(1);
        this.densityDpi = 1;
        this.tickCount = 20;
        this.padding = 10.0f;
        this.margin = 10.0f;
        this.range = 30.0f;
        this.fillRect = new RectF();
        this.trackRect = new RectF();
        this.value = 20.0f;
        this.offset = 0.0f;
        this.thumbY = 0.0f;
        this.trackColor = Color.parseColor("#555555");
        this.tickColor = Color.parseColor("#4c9ffd");
        this.thumbColor = Color.parseColor("#4c9ffd");
        this.fillColor = Color.parseColor("#777777");
        this.label = "16k";
        this.cornerRadius = 12.0f;
        this.width = 0;
        this.height = 0;
        this.labelWidth = 0.0f;
        this.visible = true;
        readAttributes(context, attributeSet);
    }

    public VerticalSeek(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.textPaint = new Paint(1);
        this.tickPaint = new Paint();
        this.trackPaint = new Paint(1);
        this.thumbPaint = new Paint(1);
        this.fillPaint = new Paint(1);
        this.densityDpi = 1;
        this.tickCount = 20;
        this.padding = 10.0f;
        this.margin = 10.0f;
        this.range = 30.0f;
        this.fillRect = new RectF();
        this.trackRect = new RectF();
        this.value = 20.0f;
        this.offset = 0.0f;
        this.thumbY = 0.0f;
        this.trackColor = Color.parseColor("#555555");
        this.tickColor = Color.parseColor("#4c9ffd");
        this.thumbColor = Color.parseColor("#4c9ffd");
        this.fillColor = Color.parseColor("#777777");
        this.label = "16k";
        this.cornerRadius = 12.0f;
        this.width = 0;
        this.height = 0;
        this.labelWidth = 0.0f;
        this.visible = true;
        readAttributes(context, attributeSet);
    }

    public VerticalSeek(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        this.textPaint = new Paint(1);
        this.tickPaint = new Paint();
        this.trackPaint = new Paint(1);
        this.thumbPaint = new Paint(1);
        this.fillPaint = new Paint(1);
        this.densityDpi = 1;
        this.tickCount = 20;
        this.padding = 10.0f;
        this.margin = 10.0f;
        this.range = 30.0f;
        this.fillRect = new RectF();
        this.trackRect = new RectF();
        this.value = 20.0f;
        this.offset = 0.0f;
        this.thumbY = 0.0f;
        this.trackColor = Color.parseColor("#555555");
        this.tickColor = Color.parseColor("#4c9ffd");
        this.thumbColor = Color.parseColor("#4c9ffd");
        this.fillColor = Color.parseColor("#777777");
        this.label = "16k";
        this.cornerRadius = 12.0f;
        this.width = 0;
        this.height = 0;
        this.labelWidth = 0.0f;
        this.visible = true;
        readAttributes(context, attributeSet);
    }

    /* Recomputes the filled bar between the centre line and the thumb from the current value. */
    public final void updateBar() {
        float f = ((float) this.height) / 2.0f;
        float f2 = (((float) this.height) - (this.padding * 2.0f)) / 2.0f;
        float f3 = this.range;
        // With height 300 and padding 10 the half-span is 140; value 20 gives (30-20-15)*(140/15),
        // about -46.7, so the thumb sits near y 103.3, above the centre.
        this.offset = ((f3 - this.value) - (f3 / 2.0f)) * (f2 / (f3 / 2.0f));
        RectF rectF = this.fillRect;
        float f4 = this.offset;
        // The fill always runs from the centre to the thumb, so top and bottom swap according to
        // which side the thumb is on, keeping top above bottom.
        if (f4 > 0.0f) {
            this.thumbY = f + f4;
            rectF.top = f;
            rectF.bottom = this.thumbY;
        } else {
            this.thumbY = f + f4;
            rectF.top = this.thumbY;
            rectF.bottom = f;
        }
        rectF.left = this.margin;
        rectF.right = ((float) this.width) - this.margin;
    }

    /* Maps a touch position to the band value and broadcasts the new gain for this band. */
    public final void applyTouch(float f) {
        float f2 = f - this.padding;
        float f3 = (((float) this.height) - (this.padding * 2.0f)) - 0.0f;
        // Clamping keeps value inside 0..range when a drag goes past either end. Example: a span
        // of 280 and y 150 with padding 10 give 140, which is value 15 and a gain of 0.
        float f4 = f2 < 0.0f ? 0.0f : f2 > f3 ? f3 : f2;
        // Inverts the axis so the top of the span gives range and the bottom gives 0.
        this.value = (f3 - f4) * (this.range / f3);
        updateBar();
        VerticalEqualizerListener verticalEqualizerListener = this.controller;
        if (verticalEqualizerListener != null) {
            // The view's tag must be a String holding the band index as a decimal integer, or this
            // cast or parse throws.
            int parseInt = Integer.parseInt((String) getTag());
            // Converts the 0..30 position into a gain of -15..15 before it is sent.
            float f5 = this.value - 15.0f;
            equalizer5 equalizer = verticalEqualizerListener.equalizer;
            if (f5 > ((float) 15)) {
                f5 = 15.0f;
            }
            // Sent through the controller's equalizer context with action 1, the band index and
            // the float gain as extras.
            Intent intent = new Intent("com.tordania.syxme.vkmp.SETUP_EQ");
            intent.putExtra("action", 1);
            intent.putExtra("band", parseInt);
            intent.putExtra("value", f5);
            equalizer.sendBroadcast(intent);
        }
    }

    public final void readAttributes(Context context, AttributeSet attributeSet) {
        // Read first because padding and cornerRadius below both scale with it.
        this.densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (attributeSet != null) {
            // Entries 0 to 3 of the styled array are the track, tick, thumb and fill colours, and
            // 4 is the label; entries that are not set keep the defaults.
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, ResourceIds.colorAttrIds);
            this.trackColor = obtainStyledAttributes.getColor(0, this.trackColor);
            this.tickColor = obtainStyledAttributes.getColor(1, this.tickColor);
            this.thumbColor = obtainStyledAttributes.getColor(2, this.thumbColor);
            this.fillColor = obtainStyledAttributes.getColor(3, this.fillColor);
            if (obtainStyledAttributes.hasValue(4)) {
                this.label = obtainStyledAttributes.getString(4);
            }
            obtainStyledAttributes.recycle();
        }
        // Scales dp to pixels and truncates to a whole pixel: at 480 dpi the radius is 12 and the
        // padding 30; at 160 dpi they are 4 and 10.
        this.cornerRadius = (float) ((int) (((float) this.densityDpi) / 160.0f * 4.0f));
        this.padding = (float) ((int) (((float) this.densityDpi) / 160.0f * 10.0f));
        this.tickPaint.setColor(this.tickColor);
        this.thumbPaint.setColor(this.thumbColor);
        this.trackPaint.setColor(this.trackColor);
        this.fillPaint.setColor(this.fillColor);
        this.tickPaint.setStrokeWidth(3.0f);
        // Text size follows padding so the label fits the bottom inset below the track.
        this.textPaint.setTextSize(this.padding);
        // -1 is opaque white.
        this.textPaint.setColor(-1);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (this.visible) {
            // With height 300 and 20 ticks the spacing is 15; ticks 0, 1 and 19 are skipped, so
            // lines appear at y 30 through 270.
            float height2 = ((float) this.height) / ((float) this.tickCount);
            float f = ((float) this.width) / 2.0f;
            // Each tick reaches a third of the half-width to either side of the centre.
            float f2 = f / 3.0f;
            float f3 = 0.0f;
            // The track is drawn first so the fill, ticks and thumb paint over it.
            canvas.drawRoundRect(this.trackRect, this.cornerRadius, this.cornerRadius, this.trackPaint);
            canvas.drawRoundRect(this.fillRect, this.cornerRadius, this.cornerRadius, this.fillPaint);
            for (int i2 = 0; i2 < this.tickCount; i2++) {
                if (!(i2 == 0 || i2 == 1 || i2 == this.tickCount - 1)) {
                    canvas.drawLine(f - f2, f3, f + f2, f3, this.tickPaint);
                }
                f3 += height2;
            }
            // The radius spans the track width between the two margins.
            canvas.drawCircle(f, this.thumbY, (((float) this.width) - (this.margin * 2.0f)) / 2.0f, this.thumbPaint);
            // The baseline sits on the view's bottom edge, and the text is centred using the width
            // measured in onSizeChanged.
            canvas.drawText(this.label, (((float) this.width) / 2.0f) - (this.labelWidth / 2.0f), (float) this.height, this.textPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        // width and height must be stored before updateBar, which derives the thumb and fill from
        // them.
        this.width = i;
        this.height = i2;
        // Measured here and reused by every onDraw.
        this.labelWidth = this.textPaint.measureText(this.label);
        super.onSizeChanged(i, i2, i3, i4);
        updateBar();
        float f = this.padding;
        // The track is inset by margin at the sides and by padding at the top and bottom, matching
        // the span that applyTouch maps.
        this.trackRect.set(this.margin, f, ((float) this.width) - this.margin, ((float) this.height) - f);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        VerticalEqualizerListener verticalEqualizerListener;
        // Masking with 255 drops the pointer index, leaving down (0), up (1) or move (2).
        int action = motionEvent.getAction() & 255;
        if (action == 0) {
            applyTouch(motionEvent.getY());
            invalidate();
        } else if (action == 2) {
            applyTouch(motionEvent.getY());
            invalidate();
        } else if (action == 1 && (verticalEqualizerListener = this.controller) != null) {
            Integer.parseInt((String) getTag());
            verticalEqualizerListener.equalizer.sendSaveAction();
        }
        // Returning true for every event keeps the rest of the gesture, its moves and the up,
        // coming to this view.
        return true;
    }

    public void setProgressValue(float f) {
        // Takes a gain in -15..15 and shifts it to the 0..30 position, so a gain of -6 puts value
        // at 9; nothing is broadcast.
        this.value = f + 15.0f;
        updateBar();
        invalidate();
    }
}
