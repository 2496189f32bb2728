/*
 * Draws a horizontal gain slider whose value, progress, runs from 0 to maxTrack, with the midpoint
 * meaning zero gain, and lets the user drag it. applyTouchPosition turns a touch x into progress
 * and then calls updateThumbPosition, which recomputes the shared trackRect and thumbX that onDraw
 * paints from. When bridge is set, each touch also broadcasts the band gain. Width and viewHeight
 * start at zero, so the geometry means nothing until onSizeChanged has run.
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

import app.ui.EqualizerPresetListener;
import app.ui.ResourceIds;

/**
 * Horizontal equalizer band slider with draggable thumb.
 */
public class HorizontalSeek extends View {

    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tickPaint = new Paint();
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Replaced in initAttributes by the display density, which then sets sidePadding in pixels.
     */
    public int densityDpi = 1;

    /**
     * Number of tick slots across the full width; onDraw skips slots 0, 1 and the last one, so 17
     * lines are drawn.
     */
    public final int tickCount = 20;
    public final float verticalPadding = 10.0f;
    public float sidePadding = 10.0f;
    /**
     * Full progress range; progress 15, half of it, places the thumb at the centre.
     */
    public final float maxTrack = 30.0f;
    public final RectF trackRect = new RectF();

    public float progress = 15.0f;
    public float offset = 0.0f;
    public float thumbX = 0.0f;

    public int trackColor = Color.parseColor("#555555");
    public int accentColor = Color.parseColor("#4c9ffd");
    public int thumbColor = Color.parseColor("#4c9ffd");
    public int outlineColor = Color.parseColor("#777777");
    public String label = "16k";

    public int width = 0;
    public int viewHeight = 0;
    public float labelWidth = 0.0f;
    public final boolean drawEnabled = true;
    public EqualizerPresetListener bridge;

    public HorizontalSeek(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public HorizontalSeek(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public HorizontalSeek(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public HorizontalSeek(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * Maps progress to a signed offset from the centre and stretches trackRect between the centre
     * and the thumb. Example with width 200 and sidePadding 10: cx is 100, halfTrack 90 and
     * halfRange 15, so progress 20 gives offset 5 * 6 = 30, a rect from 100 to 130 and thumbX 130.
     * Progress 15 gives offset 0 and an empty rect at 100.
     */
    public final void updateThumbPosition() {
        float cx = width / 2.0f;
        float halfTrack = (width - sidePadding * 2.0f) / 2.0f;
        float halfRange = maxTrack / 2.0f;
        offset = (progress - halfRange) * (halfTrack / halfRange);
        if (offset > 0.0f) {
            trackRect.left = cx;
            trackRect.right = cx + offset;
            thumbX = trackRect.right;
        } else {
            trackRect.left = cx + offset;
            trackRect.right = cx;
            thumbX = trackRect.left;
        }
        trackRect.top = verticalPadding;
        trackRect.bottom = viewHeight - verticalPadding;
    }

    /**
     * Clamps x to the track between the side paddings and scales it linearly to 0..maxTrack. With
     * width 200 and sidePadding 10, x 100 gives ox 90 of trackW 180, so progress is 15; x 5 clamps
     * to 0, so progress is 0.
     */
    public final void applyTouchPosition(float x) {
        float ox = x - sidePadding;
        float trackW = width - sidePadding * 2.0f;
        float maxOff = trackW;
        if (ox < 0.0f) {
            ox = 0.0f;
        } else if (ox > maxOff) {
            ox = maxOff;
        }
        progress = maxTrack / maxOff * ox;
        updateThumbPosition();
        if (bridge != null) {
            // The view's tag must be a String holding an integer band index, or the cast or
            // parseInt throws.
            int band = Integer.parseInt((String) getTag());
            // band gain relative to the slider centre, capped at +15
            float db = progress - 15.0f;
            Context context = bridge.equalizer;
            float value = !(db > 15.0f) ? db : 15.0f;
            Intent intent = new Intent("com.tordania.syxme.vkmp.SETUP_EQ");
            intent.putExtra("action", 1);
            intent.putExtra("band", band);
            intent.putExtra("value", value);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Reads five styled attributes by index (track, accent, thumb and outline colours, then the
     * label) and falls back to the field defaults, then configures the paints.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.horizontalSeekAttrs);
            trackColor = a.getColor(0, trackColor);
            accentColor = a.getColor(1, accentColor);
            thumbColor = a.getColor(2, thumbColor);
            outlineColor = a.getColor(3, outlineColor);
            if (a.hasValue(4)) {
                label = a.getString(4);
            }
            a.recycle();
        }

        // Ten density-independent pixels truncated to whole pixels: at 480 dpi this is 3 * 10 =
        // 30. The same value also sets the label's text size below.
        sidePadding = (int) (densityDpi / 160.0f * 10.0f);
        tickPaint.setColor(accentColor);
        thumbPaint.setColor(thumbColor);
        trackPaint.setColor(trackColor);
        outlinePaint.setColor(outlineColor);
        tickPaint.setStrokeWidth(3.0f);
        textPaint.setTextSize(sidePadding);
        textPaint.setColor(Color.WHITE);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (drawEnabled) {
            float w = width;
            // Ticks sit at i * step, with the width split into tickCount slots.
            float step = w / tickCount;
            float vMid = viewHeight / 2.0f;
            float tickHalf = vMid / 3.0f;
            canvas.drawRoundRect(sidePadding, verticalPadding, w - sidePadding,
                    viewHeight - verticalPadding, 12.0f, 12.0f, trackPaint);
            // The filled part between the centre and the thumb, taken from trackRect as set by
            // updateThumbPosition.
            canvas.drawRoundRect(trackRect, 12.0f, 12.0f, outlinePaint);

            float x = 0.0f;
            for (int i = 0; i < tickCount; i++) {
                if (i != 0 && i != 1 && i != tickCount - 1) {
                    canvas.drawLine(x, vMid - tickHalf, x, vMid + tickHalf, tickPaint);
                }
                x += step;
            }

            // The thumb radius fills the height minus both vertical paddings.
            canvas.drawCircle(thumbX, vMid,
                    (viewHeight - verticalPadding * 2.0f) / 2.0f, thumbPaint);

            canvas.save();
            // Rotating by 90 degrees turns the text's x axis downward, so the label runs along the
            // left edge; subtracting half its measured width centres it on the view's height.
            canvas.rotate(90.0f);
            canvas.drawText(label, viewHeight / 2.0f - labelWidth / 2.0f, 0.0f, textPaint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        viewHeight = h;
        // Measured on each size change; onDraw centres the label with this width.
        labelWidth = textPaint.measureText(label);
        super.onSizeChanged(w, h, oldw, oldh);
        updateThumbPosition();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            applyTouchPosition(event.getX());
            invalidate();
        } else if (action == MotionEvent.ACTION_MOVE) {
            applyTouchPosition(event.getX());
            invalidate();
        } else if (action == MotionEvent.ACTION_UP && bridge != null) {
            int band = Integer.parseInt((String) getTag());
            bridge.equalizer.sendModeAction();
        }
        return true;
    }

    /**
     * @param value gain relative to the slider centre
     */
    public void setProgressValue(float value) {
        // Shifts the centre-relative gain into progress: value 0 gives progress 15, the centre,
        // and -15 gives 0, the left end.
        progress = value + 15.0f;
        updateThumbPosition();
        invalidate();
    }
}
