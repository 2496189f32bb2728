/*
 * Paints a RelativeLayout's background from nine tiles named in XML attributes: four corners, four
 * edges and a center, stitched into one bitmap the size of the view. init decodes the tiles only
 * when the enabled attribute is true, and puts a 1x1 bitmap in place of any tile that decodes to
 * null. Once a size is known, onSizeChanged has createTextureHolder compose the tiles, and
 * setGenImage keeps the result in a weak reference. dispatchDraw draws that bitmap beneath the
 * children, and the onCreateImage callback is handed a texture rebuilt after that weak reference
 * has been cleared.
 */
package com.tordania.syxme.vkmp.space;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.tordania.syxme.vkmp.R;

import java.lang.ref.WeakReference;

public class TexturedMakeLayout extends RelativeLayout {

    /**
     * on create background interrurt
     */
    public TexturedMakeLayout.onCreateImage resize_callback;

    //включить создание фоновой текстуры
    Boolean enabled = false;
    //создавать 1 раз?
    Boolean once = true;
    //массштабирования фона
    private float scale = 1f;

    //фоновая текстура
    private WeakReference<Bitmap> background;

    private Context ctx;

    //текстуры
    Bitmap top_left;
    Bitmap top_right;
    Bitmap top_middle;
    Bitmap middle_left;
    Bitmap middle_right;
    Bitmap bottom_left;
    Bitmap bottom_middle;
    Bitmap bottom_right;
    Bitmap center;
    /**
     * The layout's strong reference to the built texture, since background holds it only weakly.
     * The once path in onSizeChanged builds a texture only while this is null.
     */
    Bitmap texture_background;




    /**
     * This method and the border and progress methods below have empty bodies, so calling them
     * leaves the layout unchanged.
     */
    public void itemSelect(){

    }
    public void itemUnselect(){

    }

    public void setRborderWidth(int pixels_borderWidth) {

    }


    public void setBorderColor(String pixels_borderWidth) {
    }

    public void setBorderColor(int color) {
    }

    public void setBorderColorDefault() {
    }

    public void progressHide(){


    }

    public void progressSet(int r){


    }

    public void progressShow(){


    }



    public TexturedMakeLayout(Context context) {
        super(context);
        init(context,null);
    }

    public TexturedMakeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public TexturedMakeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public TexturedMakeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }


    private  void init(Context context, AttributeSet attrs) {
        //чтение параметров из xml
        //необоходимы для обьединения в 1 текстуру
        ctx = context;
        // Instances created from code pass null attrs and stay disabled, because enabled is set
        // only from XML.
        if(attrs != null && ctx != null) {

            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TexturedMakeLayout, 0, 0);

            enabled = a.getBoolean(R.styleable.TexturedMakeLayout_enabled,false);
            // Tiles are decoded only when the enabled attribute is true. Otherwise they stay null
            // and createTextureHolder is never reached, because onSizeChanged checks enabled
            // first.
            if (enabled) {
                once = a.getBoolean(R.styleable.TexturedMakeLayout_once, true);
                scale = 1f;
                top_left = BitmapFactory.decodeResource(getContext().getResources(), a.getResourceId(R.styleable.TexturedMakeLayout_tex_tl, 0));
                top_right = BitmapFactory.decodeResource(getContext().getResources(), a.getResourceId(R.styleable.TexturedMakeLayout_tex_tr, 0));
                top_middle = BitmapFactory.decodeResource(getContext().getResources(), a.getResourceId(R.styleable.TexturedMakeLayout_tex_tm, 0));
                middle_left = BitmapFactory.decodeResource(getContext().getResources(), a.getResourceId(R.styleable.TexturedMakeLayout_tex_ml, 0));
                middle_right = BitmapFactory.decodeResource(getContext().getResources(), a.getResourceId(R.styleable.TexturedMakeLayout_tex_mr, 0));
                bottom_left = BitmapFactory.decodeResource(getContext().getResources(), a.getResourceId(R.styleable.TexturedMakeLayout_tex_bl, 0));
                bottom_right = BitmapFactory.decodeResource(getContext().getResources(), a.getResourceId(R.styleable.TexturedMakeLayout_tex_br, 0));
                bottom_middle = BitmapFactory.decodeResource(getContext().getResources(), a.getResourceId(R.styleable.TexturedMakeLayout_tex_bm, 0));
                center = BitmapFactory.decodeResource(getContext().getResources(), a.getResourceId(R.styleable.TexturedMakeLayout_tex_ce, 0));
                // A tile that decodes to null becomes a 1x1 bitmap, so createTextureHolder can
                // read sizes and draw without a null check.
                if (top_left == null) top_left = pixel();
                if (top_right == null) top_right = pixel();
                if (top_middle == null) top_middle = pixel();
                if (middle_left == null) middle_left = pixel();
                if (middle_right == null) middle_right = pixel();
                if (bottom_left == null) bottom_left = pixel();
                if (bottom_right == null) bottom_right = pixel();
                if (bottom_middle == null) bottom_middle = pixel();
                if (center == null) center = pixel();
            }
        }


    }

    /**
     * A fallback 1x1 ARGB_8888 tile; when it is stretched into its rectangle, the whole area takes
     * that one pixel's colour.
     */
    private Bitmap pixel(){
        return Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the measured size rather than w and h. Both must be positive, because
        // Bitmap.createBitmap rejects a zero or negative size.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // In the layout editor the texture is built on each size change, and createTextureHolder
        // then keeps density at 1.
        if (this.isInEditMode() && enabled) {
            texture_background = createTextureHolder(scale,width,height);
            setGenImage(texture_background);
        }
        if(enabled && !this.isInEditMode()){
            // With once set, the texture is built here on the first size and kept for dispatchDraw
            // (the tiles are freed after that build).
            if (once && texture_background == null) {
                texture_background = createTextureHolder(scale,width,height);
                setGenImage(texture_background);
            }
            else
            {
                // Without once, a texture is rebuilt only if one was set earlier and has since
                // been collected, and only when resize_callback exists. The result goes to the
                // callback and into background.
                if (background != null && background.get() == null)
                {
                    if(resize_callback != null){
                        texture_background = createTextureHolder(scale,width,height);
                        setGenImage(texture_background);
                        // The callback runs synchronously here, after background already refers to
                        // the new bitmap.
                        resize_callback.compleate(texture_background);
                    }
                }
            }
        }
    }

    /**
     * Must run at most once per instance while the tiles exist. It recycles and nulls all nine
     * tiles after drawing, so a second call would fail on top_left.
     */
    private Bitmap createTextureHolder(float scale,int width,int height){

        Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);

        float density = 1;

        if (!isInEditMode())
            density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        RectF ce = new RectF(0,0,0,0);

        // Corners are scaled on both axes; for example, a 48x48 corner tile at density 3 and scale
        // 1 is drawn at 16x16. Edge tiles are scaled only in thickness and are stretched along
        // their side.
        int top_left_width = (int) (top_left.getWidth() / density * scale);
        int top_left_height = (int) (top_left.getHeight() / density * scale);

        int top_right_width = (int) (top_right.getWidth() / density * scale);
        int top_right_height = (int) (top_right.getHeight() / density * scale);

        int top_middle_width = top_middle.getWidth();
        int top_middle_height = (int) (top_middle.getHeight() / density * scale);

        int bottom_left_width = (int) (bottom_left.getWidth() / density * scale);
        int bottom_left_height = (int) (bottom_left.getHeight() / density * scale);

        int bottom_right_width = (int) (bottom_right.getWidth() / density * scale);
        int bottom_right_height = (int) (bottom_right.getHeight() / density * scale);

        int bottom_middle_width = bottom_middle.getWidth();
        int bottom_middle_height = (int) (bottom_middle.getHeight() / density * scale);

        int middle_left_width = (int) (middle_left.getWidth() / density * scale);
        int middle_left_height = middle_left.getHeight();

        int middle_right_width = (int) (middle_right.getWidth() / density * scale);
        int middle_right_height = middle_right.getHeight();


        // Corners are pinned to the four corners of the bitmap, and each edge fills the gap
        // between its two neighbouring corners.
        RectF tl;
        tl = new RectF(0,0,top_left_width,top_left_height);
        canvas.drawBitmap(top_left, null, tl, null);

        RectF tr = new RectF(width - top_right_width,0,width,top_right_height);
        canvas.drawBitmap(top_right, null, tr, null);

        RectF tm = new RectF(top_left_width,0,width - top_right_width,top_middle_height);
        canvas.drawBitmap(top_middle, null, tm, null);

        RectF bl = new RectF(0,height - bottom_left_height,bottom_left_width,height);
        canvas.drawBitmap(bottom_left, null, bl, null);

        RectF br = new RectF(width - bottom_right_width,height - bottom_right_height,width,height);
        canvas.drawBitmap(bottom_right, null, br, null);

        RectF bm = new RectF(bottom_left_width,height - bottom_middle_height,width - bottom_right_width,height);
        canvas.drawBitmap(bottom_middle, null, bm, null);

        RectF ml = new RectF(0,top_left_height,middle_left_width,height - bottom_left_height);
        canvas.drawBitmap(middle_left, null, ml, null);

        RectF mr = new RectF(width - middle_right_width,top_right_height,width,height - bottom_right_height);
        canvas.drawBitmap(middle_right, null, mr, null);

        // The center spans what the edges leave: with a 300x200 view and 16 px edges it covers x
        // 16 to 284 and y 16 to 184.
        ce = new RectF(middle_left_width,top_middle_height,width - middle_right_width,height - bottom_middle_height);
        canvas.drawBitmap(center, null, ce, null);


        top_left.recycle();
        top_middle.recycle();
        top_right.recycle();
        middle_left.recycle();
        middle_right.recycle();
        bottom_left.recycle();
        bottom_middle.recycle();
        bottom_right.recycle();
        center.recycle();

        top_left = null;
        top_middle = null;
        top_right = null;
        middle_left = null;
        middle_right = null;
        bottom_left = null;
        bottom_middle = null;
        bottom_right = null;
        center = null;

        return background;
    }

    public void setGenImage(Bitmap bmp){
        // Only a weak reference is kept, and the rebuild path in onSizeChanged relies on it being
        // cleared once nothing else holds the bitmap.
        background = new WeakReference<Bitmap>(bmp);

    }


    @Override
    protected void dispatchDraw(Canvas canvas) {

        if(enabled){

            // Saving and restoring around the drawing puts the canvas back in its earlier state
            // once the children are drawn.
            int saveCount = canvas.save();
            if (background != null && background.get() != null) {
                // The texture is drawn before super.dispatchDraw, so the children paint over it.
                // It is stretched to the current measured size if that differs from the size it
                // was built for.
                canvas.drawBitmap(background.get(), null, new RectF(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight()), null);
            }

            super.dispatchDraw(canvas);

            canvas.restoreToCount(saveCount);
        }
        else
        {
            // A disabled layout draws exactly like a plain RelativeLayout.
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas){
        // Adds nothing to RelativeLayout's drawing; the texture is painted in dispatchDraw
        // instead.
        super.onDraw(canvas);
    }


    /**
     * Receives the bitmap rebuilt in onSizeChanged through compleate; it is the same bitmap that
     * background points to.
     */
    public interface  onCreateImage {
        void compleate(Bitmap bmp);

    }
}
