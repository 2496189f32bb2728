/*
 * A FrameLayout that draws up to four border lines over its children and, when a corner radius is
 * set, cuts its content to a rounded rectangle. The constructor reads a corner radius and four
 * border spec strings from the attributes. parseBorderSpec turns each spec into a stroke width,
 * colour, divider width and divider colour, which configure one Paint per edge. onSizeChanged
 * stores the size, switches to a hardware layer and builds the rounded alpha mask. dispatchDraw
 * then draws the children, the borders and finally the mask with DST_IN, so pixels outside the
 * rounded rectangle become transparent.
 */
package com.tordania.syxme.vkmp.space;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.ui.ResourceIds;

/**
 * Frame layout that draws border lines read from its attributes and masks its content with rounded corners.
 */
public class SControl extends FrameLayout {
    /**
     * Draws the mask with the DST_IN mode set in onSizeChanged, so existing pixels survive only
     * where the mask is opaque.
     */
    public final Paint MASK_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Opaque black fill used to paint the rounded rectangle into the alpha-only mask bitmap.
     */
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Alpha copy of the rounded mask, rebuilt on every size change. It stays null before the first
     * measure and in edit mode.
     */
    @Nullable
    public Bitmap shadowBitmap;
    /**
     * A null edge paint means no line is drawn for that edge. A non-null paint carries the stroke
     * width and colour taken from the spec.
     */
    @Nullable
    public Paint topPaint = null;
    @Nullable
    public Paint leftPaint = null;
    @Nullable
    public Paint rightPaint = null;
    @Nullable
    public Paint bottomPaint = null;
    // divider line
    @Nullable
    public Paint topDividerPaint = null;
    @Nullable
    public Paint leftDividerPaint = null;
    @Nullable
    public Paint rightDividerPaint = null;
    @Nullable
    public Paint bottomDividerPaint = null;
    /**
     * Replaced in the constructor by the screen density used for dp conversion; at 320 the dp
     * factor is 2.
     */
    public int densityDpi = 1;
    public float cornerRadius = 0;
    /**
     * Width and height as last passed to onSizeChanged; the mask rectangle and every line use
     * these values, not the measured size.
     */
    public int width = 0;
    public int height = 0;

    public SControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Must be read before any spec is parsed, because dp sizes are scaled by it.
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        if (attrs != null) {
            TypedArray tArray = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.shapeAttrIds, 0, 0);
            // Style index 15 holds the corner radius; indexes 6, 8, 7 and 5 hold the top, left,
            // right and bottom specs.
            cornerRadius = tArray.getFloat(15, 0);
            tArray.getBoolean(9, false);
            String top;

            top = tArray.getString(6);

            String left = tArray.getString(8);
            String right = tArray.getString(7);
            String bottom = tArray.getString(5);
            int[] tempProperties;
            int color;
            int size;
            int dividerColor;
            int dividerSize;
            // Same steps as setBottomBorder: width 0 leaves the edge without a paint, and the
            // divider paint is created only for a nonzero divider width.
            if (top != null) {
                tempProperties = parseBorderSpec(top);
                color = tempProperties[1];
                size = tempProperties[0];
                dividerColor = tempProperties[3];
                dividerSize = tempProperties[2];
                if (size == 0)
                    topPaint = null;
                else {
                    if (topPaint == null) {
                        topPaint = new Paint();
                    }
                    if (topDividerPaint == null && dividerSize != 0)
                        topDividerPaint = new Paint();

                    if (dividerSize != 0) {
                        topDividerPaint.setStrokeWidth(dividerSize);
                        topDividerPaint.setColor(dividerColor);
                    }

                    topPaint.setStrokeWidth(size);
                    topPaint.setColor(color);
                }
            }
            if (left != null) {
                tempProperties = parseBorderSpec(left);
                color = tempProperties[1];
                size = tempProperties[0];
                dividerColor = tempProperties[3];
                dividerSize = tempProperties[2];
                if (size == 0)
                    leftPaint = null;
                else {
                    if (leftPaint == null) {
                        leftPaint = new Paint();
                    }

                    if (leftDividerPaint == null && dividerSize != 0)
                        leftDividerPaint = new Paint();

                    if (dividerSize != 0) {
                        leftDividerPaint.setStrokeWidth(dividerSize);
                        leftDividerPaint.setColor(dividerColor);
                    }

                    leftPaint.setStrokeWidth(size);
                    leftPaint.setColor(color);
                }
            }
            if (right != null) {
                tempProperties = parseBorderSpec(right);
                color = tempProperties[1];
                size = tempProperties[0];
                dividerColor = tempProperties[3];
                dividerSize = tempProperties[2];
                if (size == 0)
                    rightPaint = null;
                else {
                    if (rightPaint == null)
                        rightPaint = new Paint();

                    if (rightDividerPaint == null && dividerSize != 0)
                        rightDividerPaint = new Paint();

                    if (dividerSize != 0) {
                        rightDividerPaint.setStrokeWidth(dividerSize);
                        rightDividerPaint.setColor(dividerColor);
                    }

                    rightPaint.setStrokeWidth(size);
                    rightPaint.setColor(color);
                }
            }

            if (bottom != null) {
                tempProperties = parseBorderSpec(bottom);
                // Spec slots are ordered width, colour, divider width, divider colour, so they are
                // reordered here to match setBottomBorder's parameters.
                setBottomBorder(tempProperties[1], tempProperties[0], tempProperties[3], tempProperties[2]);
            }
        }
    }

    /**
     * Returns null until the view has a positive measured size. The bitmap takes the measured
     * size, while the rectangle drawn in it uses the width and height fields.
     */
    public final Bitmap createRoundMask() {
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {

            Bitmap bmp = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(bmp);

            RectF rect = new RectF(0, 0, width, height);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
            return bmp;
        } else {
            return null;
        }
    }

    /**
     * Splits on ';' and fills {width, colour, divider width, divider colour}. The first part fills
     * slots 0 and 1, and the second part fills slots 2 and 3.
     */
    public final int[] parseBorderSpec(String spec) {
        int[] res = {0, 0, 0, 0};
        try {
            boolean dp = true;
            boolean singleColor = true;
            int index = 0;
            String[] specs = spec.split(";");
            for (int i = 0; i < specs.length; i++) {
                // A part starting with '#' sets width 5, not density-scaled, with that colour and
                // ends parsing at once.
                if (specs[i].startsWith("#")) {
                    res[index] = 5;
                    res[index + 1] = Color.parseColor(specs[i]);
                    return res;
                }

                // Once a part contains '@', no colour is parsed for it or any later part, so those
                // colour slots stay 0.
                if (specs[i].contains("@"))
                    singleColor = false;

                int end = -1;
                // The number ends at "px", else at "dp", else at the first space. After a px part,
                // later parts are also taken as pixels. With no unit and no space, substring
                // throws, and the values parsed so far are returned.
                if (specs[i].contains("px")) {
                    end = specs[i].indexOf("px");
                    dp = false;
                } else {
                    if (specs[i].contains("dp"))
                        end = specs[i].indexOf("dp");
                    else
                        end = specs[i].indexOf(" ");
                }
                res[index] = Integer.valueOf(specs[i].substring(0, end));
                // dp becomes pixels as value × densityDpi / 160, truncated. Example: "2dp #FF0000"
                // at 320 dpi gives width 4 and the colour parsed from "#FF0000".
                if (dp)
                    res[index] = (int) (densityDpi / 160.0f * res[index]);
                if (singleColor)
                    res[index + 1] = Color.parseColor(specs[i].substring(specs[i].indexOf("#")));
                // A third part would index past the four slots. The exception is caught like any
                // parse error, keeping the slots already filled.
                index += 2;
            }
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Width 0 clears the bottom paint, so no bottom line is drawn; otherwise the paint is created
     * once and then updated. A divider width of 0 leaves any existing divider paint unchanged, so
     * that paint is still drawn.
     */
    public final void setBottomBorder(int color, int size, int dividerColor, int dividerSize) {
        if (size == 0)
            bottomPaint = null;
        else {
            if (bottomPaint == null) {
                bottomPaint = new Paint();
            }

            if (bottomDividerPaint == null && dividerSize != 0)
                bottomDividerPaint = new Paint();

            if (dividerSize != 0) {
                bottomDividerPaint.setStrokeWidth(dividerSize);
                bottomDividerPaint.setColor(dividerColor);
            }

            bottomPaint.setStrokeWidth(size);
            bottomPaint.setColor(color);
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Children are drawn first so that the borders and the mask land on top of them.
        super.dispatchDraw(canvas);

        if (topPaint != null) {
            // The top, left and right lines are inset by half their stroke width, so an even-width
            // stroke stays inside the view; width 6 gives an inset of 3. topPaint strokes a
            // vertical line at x = inset, and leftPaint a horizontal line at y = inset.
            int delta = ((int) topPaint.getStrokeWidth()) >> 1;
            canvas.drawLine(delta, 0, delta, height, topPaint);
        }
        if (leftPaint != null) {
            int delta = ((int) leftPaint.getStrokeWidth()) >> 1;
            canvas.drawLine(0, delta, width, delta, leftPaint);
        }
        if (rightPaint != null) {
            int delta = width - (((int) rightPaint.getStrokeWidth()) >> 1);
            canvas.drawLine(delta, 0, delta, height, rightPaint);
        }
        if (bottomPaint != null) {
            // The bottom line's centre sits one full stroke width above the bottom edge, and the
            // divider one more stroke width above that. Example: height 100 with stroke 4 puts the
            // line at y 96 and the divider at y 92.
            int delta = height - ((int) bottomPaint.getStrokeWidth());
            canvas.drawLine(0, delta, width, delta, bottomPaint);
            if (bottomDividerPaint != null) {
                delta -= (int) bottomPaint.getStrokeWidth();
                canvas.drawLine(0, delta, width, delta, bottomDividerPaint);
            }
        }

        // Drawn last so the DST_IN mask trims children and borders alike. In the layout editor,
        // onSizeChanged caches no mask, so it is rebuilt on each draw.
        if (cornerRadius != 0) {
            if (isInEditMode())
                canvas.drawBitmap(createRoundMask().extractAlpha(), 0, 0, MASK_PAINT);
            else if (shadowBitmap != null)
                canvas.drawBitmap(shadowBitmap, 0, 0, MASK_PAINT);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stored before the mask is built, because createRoundMask draws its rectangle from these
        // fields.
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
        MASK_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        if (cornerRadius != 0) {
            // DST_IN needs the view's own layer, so that the mask clears only this view's pixels
            // and not what lies behind it.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);

            shadowPaint.setColor(0xFF000000);
            shadowPaint.setStyle(Paint.Style.FILL);
            if (!isInEditMode()) {
                // The previous mask is recycled before it is replaced, releasing its pixel memory
                // at once.
                if (shadowBitmap != null && !shadowBitmap.isRecycled())
                    shadowBitmap.recycle();
                Bitmap mask = createRoundMask();
                // The mask is null while the view is unmeasured, so no mask is drawn until a later
                // size change.
                shadowBitmap = mask != null ? mask.extractAlpha() : null;
            }
        }
    }
}
