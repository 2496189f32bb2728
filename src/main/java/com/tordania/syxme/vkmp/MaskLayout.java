/*
 * RelativeLayout that clips its children either to a bitmap mask or to a rounded rectangle, with
 * an optional stroked border. init reads the XML attributes and chooses among three modes: a
 * bitmap mask (renderMask), a rounded rectangle with border (rshl_enabled), and a rounded
 * rectangle without border (rshl_radius_enabled). dispatchDraw checks the modes in that order.
 * onSizeChanged builds the mask bitmaps, so they depend on the view's measured size. With
 * memoryLinked set, the mask and overlay come from CacheBitmaps rather than from resources, so
 * they must be supplied before the first draw.
 */
package com.tordania.syxme.vkmp;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class MaskLayout extends RelativeLayout
{
    /**
     * Weak references, so this view does not keep the supplied bitmaps alive; get() returns null
     * once they are collected.
     */
    private WeakReference<Bitmap> maskx;
    private WeakReference<Bitmap> image;

    private Boolean maskEnabled = false;
    private Boolean memoryLinked = false;

    private int res_over_image = 0;
    private int res_mask_image = 0;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float shadow_size=50;
    private int shadow_color = 0xffAAAAAA;
    private boolean rshl_enabled=false;
    private boolean rshl_rad_enabled=false;

    private int border_color = 0xff000000;
    private int select_border_color = 0xff000000;
    private float border_width  = 1;
    private float border_lw = 1;
    private float border_radius = 1;

    /**
     * Used only to turn the pixel radius back into dp for border_radius.
     */
    private float density = getResources().getDisplayMetrics().density;
    /**
     * Default corner radius of 5 dp; init replaces it whenever attributes are given.
     */
    private float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getResources().getDisplayMetrics());

    private Paint paint_;
    private Paint shadow;

    private RectF shadow_rect = new RectF();
    private RectF rectBorder = new RectF();
    private RectF rect = new RectF();

    /**
     * Takes effect only in rshl_enabled mode, the only mode that draws the border.
     */
    public void setBorderColor(int color)
    {
        border.setColor(color);
        invalidate();
    }
    /**
     * Restores the colour read from the rshl_border_color attribute, or black.
     */
    public void setBorderColorDefault()
    {
        border.setColor(border_color);
        invalidate();
    }
    /**
     * Only switches the branch dispatchDraw takes; it does not request a redraw.
     */
    public void setMaskEnabled(Boolean me){
        this.maskEnabled=me;
    }
    public boolean isMaskEnabled(){
        return this.maskEnabled;
    }
    /**
     * Returns the resource id from the bg_mask attribute, not a bitmap; 0 when unset.
     */
    public int getMaskBitmap(){
       return this.res_mask_image;
    }
    public int getImageBitmap(){
        return this.res_over_image;
    }
    /**
     * Feeds the memoryLinked mode: dispatchDraw draws maskBitmap as the mask and imageBitmap on
     * top.
     */
    public void CacheBitmaps(Bitmap maskBitmap, Bitmap imageBitmap) {
        maskx=new WeakReference<>(maskBitmap);
        image=new WeakReference<>(imageBitmap);
    }
    /**
     * With no attributes or no context nothing is read, so all three modes stay off and the layout
     * draws like a plain RelativeLayout.
     */
    private void init(Context context, AttributeSet attrs)
    {
        if (attrs != null && context != null)
        {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaskLayout, 0, 0);
            maskEnabled = a.getBoolean(R.styleable.MaskLayout_renderMask, false);
            if (maskEnabled)
            {
                res_over_image = a.getResourceId(R.styleable.MaskLayout_over_image, 0);
                res_mask_image = a.getResourceId(R.styleable.MaskLayout_bg_mask, 0);

                memoryLinked = a.getBoolean(R.styleable.MaskLayout_memoryLinked, false);

                // A hardware layer gives DST_IN its own offscreen buffer, so the mask cuts only
                // this view's pixels and not what lies beneath it.
                setLayerType(LAYER_TYPE_HARDWARE, null);
                paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_IN keeps the already drawn children only where the mask is opaque.
                paint_.setXfermode  (new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            }
            rshl_enabled = a.getBoolean(R.styleable.MaskLayout_rshl_enabled, false);
            rshl_rad_enabled = a.getBoolean(R.styleable.MaskLayout_rshl_radius_enabled, false);
            // The radius attribute is a float in dp, defaulting to 3.
            radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, a.getFloat(R.styleable.MaskLayout_rshl_radius_size, 3.0f),  getResources().getDisplayMetrics());

            // Opaque fill; in the ALPHA_8 mask only its full alpha matters, and its colour does
            // not.
            blackPaint.setColor(0xFFFFFFFF);
            blackPaint.setStyle(Paint.Style.FILL);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            if(rshl_rad_enabled)
            {
                shadow_color = a.getColor(R.styleable.MaskLayout_rshl_shadow_color, 0xffAAAAAA);
                border_color = a.getColor(R.styleable.MaskLayout_rshl_border_color, 0xff000000);
                border_width  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, a.getFloat(R.styleable.MaskLayout_rshl_border_width, 1.0f),  getResources().getDisplayMetrics());
                // Half the stroke width, because a stroke is centred on its path; onSizeChanged
                // recomputes it.
                border_lw = border_width/2;
                shadow_size = a.getFloat(R.styleable.MaskLayout_rshl_shadow_size, 1.0f);

                // Corner radius converted back to dp.
                border_radius= radius/density;
                setLayerType(LAYER_TYPE_HARDWARE, null);
            }
            if(rshl_enabled)
            {
                // Turns off the skip-draw optimisation so the layout runs its own draw pass.
                setWillNotDraw (false);
                // Border type 1 means the width is given in pixels, anything else in dp
                int border_type  = a.getInteger(R.styleable.MaskLayout_rshl_border_type, 0) != 1
                        ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_PX;
                shadow_color = a.getColor(R.styleable.MaskLayout_rshl_shadow_color, 0xffAAAAAA);
                border_color = a.getColor(R.styleable.MaskLayout_rshl_border_color, 0xff000000);
                // Example: border_width 2 with type 1 gives 2 px; with any other type it gives 2
                // dp, i.e. 6 px at density 3.
                border_width  = TypedValue.applyDimension(border_type, a.getFloat(R.styleable.MaskLayout_rshl_border_width, 1.0f),  getResources().getDisplayMetrics());
                border_lw = border_width/2;
                shadow_size = a.getFloat(R.styleable.MaskLayout_rshl_shadow_size, 1.0f);

                border_radius= radius/density;

                border.setAntiAlias(true);
                border.setColor(border_color);
                border.setStrokeWidth(border_width);
                border.setStyle(Paint.Style.STROKE);

                setLayerType(LAYER_TYPE_HARDWARE, null);

            }

            a.recycle();
        }
    }

    /**
     * Mask and overlay decoded from resources, used when memoryLinked is false.
     */
    Bitmap tmp1,tmp2;

    private void loadImagesFromMemory()
    {
        tmp1=BitmapFactory.decodeResource(this.getContext().getResources(), res_mask_image);
        // Keeps only the alpha channel, which is all DST_IN reads from the mask.
        tmp1 = tmp1.extractAlpha();
        tmp2=BitmapFactory.decodeResource(this.getContext().getResources(), res_over_image);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if(maskEnabled)
        {
            // The layout editor preview cannot call CacheBitmaps, so it always decodes from
            // resources.
            if(isInEditMode()) memoryLinked = false;
            // Decodes both resources again on every size change.
            if(!memoryLinked) loadImagesFromMemory();
        }
        if(rshl_enabled)
        {
            rect.set(0, 0, w, h);
            // Inset the border by half the stroke minus half a pixel so it stays inside the view,
            // e.g. border_width 4 px gives an inset of 1.5 px on each side.
            border_lw = border_width/2 -0.5f;
            rectBorder.set(border_lw, border_lw, w-border_lw, h-border_lw);
            // The old mask has the previous size, so it is recycled and rebuilt for the new one.
            if (mask != null && !mask.isRecycled())
            {
                mask.recycle();
            }
            mask = makeBitmapMask();
        }
        else
        if(rshl_rad_enabled)
        {
            rect.set(0, 0, w, h);
            if (mask != null && !mask.isRecycled())
            {
                mask.recycle();
            }
            mask = makeBitmapMask();
        }
    }

    public MaskLayout(Context context)
    {
        super(context);
        init(context, null);
    }

    public MaskLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public MaskLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MaskLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (maskEnabled)
        {
            super.dispatchDraw(canvas);
            // Null source rects stretch the whole mask and overlay to the view's measured size.
            final RectF rectf = new RectF(0, 0,getMeasuredWidth(), getMeasuredHeight());
            if (!memoryLinked)
            {
                // Order matters: the mask first cuts the children with DST_IN, then the overlay is
                // painted normally on top.
                canvas.drawBitmap(tmp1, null, rectf, paint_);
                canvas.drawBitmap(tmp2,null,rectf,null);
            } else
            {
                canvas.drawBitmap(maskx.get(), null, rectf, paint_);
                canvas.drawBitmap(image.get(), null, rectf, null);
            }
        } else if(rshl_enabled){
            super.dispatchDraw(canvas);
            // mask is null when the view had zero size, in which case the children are left
            // unclipped.
            if (mask != null) canvas.drawBitmap(mask, 0f, 0f, maskPaint);
            // Drawn after the mask so the border itself is not clipped away.
            canvas.drawRoundRect(rectBorder,radius,radius,border);
        } else if(rshl_rad_enabled) {
            super.dispatchDraw(canvas);
            if (mask != null) canvas.drawBitmap(mask, 0f, 0f, maskPaint);
        }else{
            super.dispatchDraw(canvas);
        }
    }

    public void itemSelect()
    {
    }

    public void itemUnselect()
    {
    }

    private Bitmap mask;

    /**
     * Builds an alpha-only bitmap at the measured size holding a filled rounded rect from rect and
     * radius; the pixels outside the corners stay at alpha 0.
     */
    private Bitmap makeBitmapMask() {
        if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
            Log.e("", "Can't create a mask with height 0 or width 0. Or the layout has no children and is wrap content");
            return null;
        }

        final Bitmap mask = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ALPHA_8);
        Canvas c = new Canvas(mask);
        c.drawRoundRect(rect, radius, radius, blackPaint);

        return mask;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
