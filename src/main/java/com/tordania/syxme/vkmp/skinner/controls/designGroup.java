/*
 * Builds a skinnable container whose look comes from a SkinManager. Attribute strings are read
 * either from a themed AttributeSet or from an XML node's "app:" attributes. They are parsed into
 * drawables, colors, borders and a rounded alpha mask only when the view learns its size, via
 * onSizeChanged and updateLayers. A single state index picks the entry used from each parsed list,
 * and setState switches it later. dispatchDraw draws the children, then border lines, then masks
 * the result and finally draws an overlay image. With animateClick, touches scale the view down
 * and back.
 */
package com.tordania.syxme.vkmp.skinner.controls;

import app.skin.NineSliceDrawable;
import app.skin.SkinManager;
import app.skin.SkinSource;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.prefs.SwitchClickListener;

import app.ui.ResourceIds;

import app.anim.AnimationEndListener;

import com.tordania.syxme.vkmp.skinner.utils.TileDrawable;

import com.tordania.syxme.vkmp.skinner.utils.StrUtils;

import java.util.ArrayList;
import java.util.Random;

import app.listeners.ColorUpdateListener;

import org.w3c.dom.NamedNodeMap;

public class designGroup extends FrameLayout {
    final static public int DEFAULT_INDEX = 0;

    /**
     * Stroke paint for the rounded border around the whole view; its width and color come from
     * borderStates[state] in updateBorder.
     */
    final public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paint for the overlay image; initAttributes turns on filtering and dithering since the
     * bitmap is stretched to contentBounds.
     */
    final public Paint overPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gets a DST_IN transfer mode in updateLayers, so a bitmap drawn with it keeps what is already
     * drawn only where the bitmap is opaque.
     */
    final public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Opaque black fill used to paint the rounded rectangle into the mask bitmap; only its alpha
     * matters.
     */
    final public Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * One paint per single-side border line, each set from its own border attribute in
     * updateLayers.
     */
    final public Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final public Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final public Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final public Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * viewBounds and contentBounds are set in onSizeChanged; maskBounds only when a radius
     * attribute is given.
     */
    public RectF maskBounds, viewBounds, contentBounds;

    /**
     * Each side border is a zero-thickness rect holding a line's two end points, or null when that
     * side has no attribute.
     */
    public RectF borderLeftBounds, borderTopBounds, borderRightBounds, borderBottomBounds;
    /**
     * Parsed background colors indexed by state; when present they take precedence over the image
     * layers.
     */
    public int[] backgroundColors;

    /**
     * Source of bitmaps, parsing and the shared mask cache; taken from the context on the first
     * updateLayers.
     */
    public SkinManager imageLoader;

    /**
     * Boxed flag that updateLayers and dispatchDraw unbox, so it must not be null; when true the
     * mask lives in the skin's shared cache instead of cachedBitmap.
     */
    public Boolean cacheMask = false;

    /**
     * Shared index into borderStates, radii, backgroundColors and layers; any list too short for
     * it falls back to no border, square corners or no background.
     */
    public int state = DEFAULT_INDEX;

    public float cornerRadius = 0;
    public float borderWidth = 0;
    public float[] radii;
    public boolean animateClick = false;

    public String borderAttr, imageName = "", backgroundColorAttr;
    public String borderLeftAttr, borderTopAttr, borderRightAttr, borderBottomAttr;

    public String paddingAttr, radiusAttr;
    public String overImageName, maskImageName, scaleAttr, marginsAttr, tileAttr, backgroundDrawsAttr;

    /**
     * One int pair per state, width at index 0 and color at index 1, as read by updateBorder.
     */
    public int[][] borderStates;

    /**
     * Background drawables indexed by state: one per image name, then the background_draws
     * drawable appended last; replaced by a new list on every updateLayers.
     */
    public ArrayList<Drawable> layers = new ArrayList<Drawable>();
    /**
     * Per-view alpha mask used when cacheMask is false; recycled and replaced on each resize.
     */
    public Bitmap cachedBitmap;
    /**
     * Key of this view's mask in imageLoader.colors; empty until a cached mask is made.
     */
    public String cacheKey = "";
    public Context context;
    /**
     * Last TileDrawable built; with several images only the final one is kept here.
     */
    public TileDrawable tileDrawable;
    /**
     * Listener passed to setOnClickListener while animateClick is on; it is held here instead of
     * being given to View.
     */
    public OnClickListener userClickListener = null;
    /**
     * pressed tracks an ongoing touch; animationReady is cleared whenever a scale animation
     * starts.
     */
    public boolean pressed, animationReady = true;

    /**
     * Installed as the real View click listener by initAttributes when animateClick is already on.
     */
    public final SwitchClickListener clickListener = new SwitchClickListener(7, this);


    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Every resize rebuilds all drawables and the mask for the new size; in edit mode
        // updateLayers returns early and nothing is built.
        updateLayers(w, h, false);

        viewBounds = new RectF(0, 0, w, h);
        // Uses the measured size; the mask and over images are stretched to this rect.
        contentBounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Applies borderStates[state] to borderPaint. Example: with {{2, c1}, {0, c2}}, state 0 gives
     * a 2 px stroke in c1, and state 1 gives width 0 so dispatchDraw skips the round rect; a state
     * past the end also gives width 0.
     */
    public final void updateBorder() {
        if (borderStates != null && borderStates.length > 0 && borderStates.length - 1 >= state) {
            int[] borderStyle = borderStates[state];
            borderWidth = borderStyle[0];
            int newColor = borderStyle[1];
            borderPaint.setColor(newColor);
            borderPaint.setStrokeWidth(borderWidth);
        } else {
            borderWidth = 0;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the borders land over them and the mask below clips children
        // and borders together.
        super.dispatchDraw(canvas);



        // Each side line sits half a stroke inside its edge, as computed in updateLayers, so the
        // whole stroke stays within the view.
        if (borderLeftBounds != null) {
            canvas.drawLine(borderLeftBounds.left, borderLeftBounds.top,borderLeftBounds.right,borderLeftBounds.bottom, leftPaint);
        }

        if (borderTopBounds != null) {
            canvas.drawLine(borderTopBounds.left, borderTopBounds.top,borderTopBounds.right,borderTopBounds.bottom, topPaint);
        }

        if (borderRightBounds != null) {
            canvas.drawLine(borderRightBounds.left, borderRightBounds.top,borderRightBounds.right,borderRightBounds.bottom, rightPaint);
        }

        if (borderBottomBounds != null) {
            canvas.drawLine(borderBottomBounds.left, borderBottomBounds.top,borderBottomBounds.right,borderBottomBounds.bottom, bottomPaint);
        }

        // Uses the current cornerRadius, which setState changes without rebuilding the mask
        // bitmap.
        if (borderWidth != 0) {
            canvas.drawRoundRect(viewBounds, cornerRadius, cornerRadius, borderPaint);
        }

        // DST_IN keeps existing pixels only where the mask is opaque; it acts on this view's
        // content because updateLayers put the view on a hardware layer whenever a mask is used.
        if (maskImageName != null) {
            final Bitmap maskBitmap = imageLoader.getBitmap(maskImageName);
            canvas.drawBitmap(maskBitmap, null, contentBounds, maskPaint);
        }
        // A per-view mask wins over the shared one; the shared lookup is only tried when cacheMask
        // is true, and nothing is clipped if the cache lacks the key.
        if (cachedBitmap != null) {
            canvas.drawBitmap(cachedBitmap, 0, 0, maskPaint);
        } else if (cacheMask) {
            Bitmap cached = (Bitmap) imageLoader.colors.get(cacheKey);
            if (cached != null) {
                canvas.drawBitmap(cached, 0, 0, maskPaint);
            }
        }
        // Drawn after masking, so the overlay is not clipped.
        if (overImageName != null) {
            final Bitmap overBitmap = imageLoader.getBitmap(overImageName);
            canvas.drawBitmap(overBitmap, null, contentBounds, overPaint);
        }

    }

    /**
     * Left empty, so the call never reaches View and the view's activated state never changes.
     */
    @Override
    public void setActivated(boolean activated) {

    }

    /**
     * Scales the view to 0.7 on press and back to 1.0 on release or cancel when animateClick is
     * on, then always passes the event on so children and click handling still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Taken before the switch, so a repeated ACTION_DOWN while pressed does not restart the
        // press animation.
        final boolean idle = !pressed;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (idle && animateClick) {
                    System.out.println("XXX::animateViewEnter" );
                    animationReady = false;
                    // The old listener is removed before cancel so cancelling the running
                    // animation does not notify it; the new listener tags this animation with 0.
                    animate().setListener(null);
                    animate().cancel();
                    animate().scaleX(0.7f).scaleY(0.7f);
                    animate().setDuration(133);
                    animate().setListener(new AnimationEndListener(this, 0));
                    animate().start();
                }
                pressed = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel scales back whenever the view was pressed, regardless of animationReady.
                if (pressed) {
                    pressed = false;
                    if (animateClick) {
                        animateOut();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release the scale-back starts here only if animationReady is true again; this
                // class itself only clears it.
                if (pressed && animateClick && animationReady) {
                    animateOut();
                }
                pressed = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Same sequence as the press animation but back to full scale, with the end listener tagged 1.
     */
    public final void animateOut() {
        System.out.println("XXX::animateViewOut" );
        animationReady = false;
        animate().setListener(null);
        animate().cancel();
        animate().scaleX(1.0f).scaleY(1.0f);
        animate().setDuration(133);
        animate().setListener(new AnimationEndListener(this, 1));
        animate().start();
    }

    /**
     * Picks the background for the current state in a fixed order: a parsed color, else
     * layers[state], else none. Example: image "a;b" plus background_draws gives layers [a, b,
     * draws], so state 2 shows the draws drawable and state 3 clears the background.
     */
    public final void applyBackground(Boolean animate) {
        if (backgroundColors != null && backgroundColors.length > 0 && backgroundColors.length - 1 >= state) {
            if (animate) {
                // Fades from the current solid color, or from 0 (transparent) when the background
                // is not a ColorDrawable, over 250 ms.
                int fromColor = 0;
                if (getBackground() instanceof ColorDrawable) {
                    fromColor = ((ColorDrawable) getBackground()).getColor();
                }
                // ValueAnimator.ofArgb needs API 21; older devices switch the color at once.
                if (Build.VERSION.SDK_INT >= 21) {
                    ValueAnimator animator = ValueAnimator.ofArgb(fromColor, backgroundColors[state]);
                    animator.setDuration(250);
                    animator.addUpdateListener(new ColorUpdateListener(3, this));
                    animator.start();
                } else {
                    setBackgroundColor(backgroundColors[state]);
                }
            } else {
                setBackgroundColor(backgroundColors[state]);
            }
        } else if (layers.size() > 0 && layers.size() - 1 >= state) {
            setBackground(layers.get(state));
        } else {
            // With nothing to show, a view that has borders is still redrawn on animated updates
            // so border changes appear.
            if (getBackground() == null) {
                if (animate && borderBottomAttr != null && borderBottomAttr.contains("img_sound_item_broder")) {
                    int a = 0;
                }
                if ((borderStates != null || borderLeftAttr != null || borderTopAttr != null || borderRightAttr != null || borderBottomAttr != null) && animate) {
                    invalidate();
                }
            } else {
                setBackground(null);
            }
        }
    }
    public TileDrawable getTileDrawable() {
        return tileDrawable;
    }



    /**
     * Only stores the flag; the mask is made in the chosen mode on the next updateLayers.
     */
    public void setCacheMask(Boolean cacheMask) {
        this.cacheMask = cacheMask;
    }

    /**
     * With animateClick on, View keeps clickListener from initAttributes and the given listener is
     * only stored; otherwise it is installed directly.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        if(animateClick) {
            userClickListener = l;
        } else {
            super.setOnClickListener(l);
        }
    }

    /**
     * Called by every constructor. Only the XML-node constructor can set animateClick before this
     * call, so only those views get clickListener installed here.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        if(animateClick) {
           super.setOnClickListener(clickListener);
        }

        overPaint.setAntiAlias(true);
        overPaint.setFilterBitmap(true);
        overPaint.setDither(true);

        this.context = context;
        if (attrs != null && context != null) {
            // Reads attributes by position in ResourceIds.nsmaAttributeIdsArray, so each index
            // must match that array's order; missing strings come back null.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.nsmaAttributeIdsArray, 0, 0);
            imageName = a.getString(11);
            marginsAttr = a.getString(16);
            state = a.getInt(28, 0);
            scaleAttr = a.getString(18);
            radiusAttr = a.getString(17);
            paddingAttr = a.getString(21);
            borderAttr = a.getString(5);
            backgroundColorAttr = a.getString(2);
            backgroundDrawsAttr = a.getString(3);
            borderLeftAttr = a.getString(7);
            borderTopAttr = a.getString(9);
            borderRightAttr = a.getString(8);
            borderBottomAttr = a.getString(6);
            cacheMask = a.getBoolean(10, false);
            tileAttr = a.getString(22);
            maskImageName = a.getString(12);
            overImageName = a.getString(13);
        }
        // Random background in the layout editor to tell the views apart
        if (isInEditMode()) {
            Random rnd = new Random();
            float r = rnd.nextFloat();
            float g = rnd.nextFloat();
            float b = rnd.nextFloat();
            if (Build.VERSION.SDK_INT >= 26) {
                Color color = Color.valueOf(r, g, b);
                setBackgroundColor(color.toArgb());
            }
        }
    }

    /**
     * Paints an opaque rounded rect into an ALPHA_8 bitmap of the measured size and returns its
     * extracted alpha as a new bitmap, or null before measuring. maskBounds must be set first,
     * which updateLayers does.
     */
    public final Bitmap createMaskBitmap() {
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ALPHA_8);
            Canvas c = new Canvas(bitmap);
            c.drawRoundRect(maskBounds, cornerRadius, cornerRadius, alphaPaint);
            return bitmap.extractAlpha();
        }
        return null;
    }

    /**
     * Parses every skin attribute for size w×h and rebuilds layers, mask, borders and colors,
     * ending with applyBackground. Outside edit mode the context must implement SkinSource, or the
     * cast throws.
     */
    public final void updateLayers(int w, int h, Boolean animate) {
        if (imageLoader == null) {
            if (isInEditMode()) {
                return;
            }
            imageLoader = ((SkinSource) context).getSkin();
        }
        layers = new ArrayList<Drawable>();

        int paddingX = 0;
        int paddingY = 0;

        if (paddingAttr != null) {
            // The first two parsed values are the horizontal and vertical padding handed to each
            // NineSliceDrawable.
            int[] pads = StrUtils.parseInts(paddingAttr, imageLoader);
            paddingX = pads[0];
            paddingY = pads[1];

        }
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));



        if (radiusAttr != null) {
            if (maskBounds == null) {
                maskBounds = new RectF();
            }
            radii = StrUtils.parseFloats(radiusAttr, imageLoader);
            maskBounds.set(0, 0, w, h);
            // The previous per-view mask was made for the old size, so it is recycled before
            // replacement.
            Bitmap oldBitmap = cachedBitmap;
            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                oldBitmap.recycle();
            }
            cachedBitmap = null;
            // A hardware layer gives the view its own offscreen buffer, so DST_IN in dispatchDraw
            // clips only this view's content, not what lies behind it.
            setLayerType(LAYER_TYPE_HARDWARE, null);
            alphaPaint.setColor(0xFF000000);
            alphaPaint.setStyle(Paint.Style.FILL);
            if (radii != null && radii.length > 0 && radii.length - 1 >= state) {
                cornerRadius = radii[state];
            } else {
                cornerRadius = 0;
            }
            // Masks of the same size are shared through the skin's cache
            if (cacheMask) {
                // The key holds only the size: a 200×48 view uses "200-48pcl", and later views
                // with that key reuse the stored mask without calling createMaskBitmap.
                cacheKey = w + "-" + h + "pcl";
                if (!imageLoader.colors.containsKey(cacheKey)) {
                    Bitmap mb = createMaskBitmap();
                    if (mb != null) {
                        imageLoader.colors.put(cacheKey, mb.copy(mb.getConfig(), true));
                    }
                }
            } else {
                cachedBitmap = createMaskBitmap();
            }
        } else if (maskImageName != null) {
            // A mask image alone still needs the hardware layer for DST_IN.
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }

        if (imageName != null && !imageName.isEmpty()) {
            // Names are separated by ";" and each becomes one layer, in order.
            String[] images = imageName.split(";");
            Rect[] margins;
            if (marginsAttr != null) {
                margins = StrUtils.stringToRects(marginsAttr);
            } else {
                margins = new Rect[1];
                margins[0] = new Rect();
            }

            float[] scales;

            if (scaleAttr != null) {
                scales = StrUtils.parseFloats(scaleAttr);
            } else {
                scales = new float[1];
                scales[0] = 1;
            }

            for (int i = 0; i < images.length; i++) {
                // Missing margins fall back to an empty Rect while missing scales reuse the first
                // scale; with images "a;b;c" and scale "1.5;2", c gets 1.5.
                Rect sc = i <= margins.length - 1 ? margins[i] : new Rect();
                float scale = i <= scales.length - 1 ? scales[i] : scales[0];
                // Any tile attribute turns every image into a TileDrawable.
                if (tileAttr != null) {
                    tileDrawable = new TileDrawable(
                            imageLoader,
                            imageLoader.getBitmap(images[i]),
                            scale);
                    layers.add(tileDrawable);
                } else {
                    // The bitmap is loaded for the current scheme at the view's size.
                    layers.add(new NineSliceDrawable(imageLoader, images[i], imageLoader.loadBitmap(images[i], imageLoader.currentScheme, w, h), sc, scale, paddingX, paddingY));
                }
            }
        }
        if (borderAttr != null) {
            // Border styles are parsed and the one for the current state is applied at once.
            borderStates = StrUtils.parseBorders(borderAttr, imageLoader);
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeCap(Paint.Cap.ROUND);
            borderPaint.setStyle(Paint.Style.STROKE);
            updateBorder();
        }

        if (borderLeftAttr != null) {
            borderLeftBounds = new RectF();
            int[] style = StrUtils.parseBorder(borderLeftAttr, imageLoader);
            leftPaint.setStrokeWidth(style[0]);
            int color = style[1];
            leftPaint.setColor(color);
            // Half the stroke width by integer shift, so 3 gives 1: a 4 px line sits at x=2 and
            // its stroke covers x 0 to 4.
            int padding = style[0] >> 1;
            borderLeftBounds.left = padding;
            borderLeftBounds.top = 0;
            borderLeftBounds.right = padding;
            borderLeftBounds.bottom = h;

        }

        if (borderTopAttr != null) {
            borderTopBounds = new RectF();
            int[] style = StrUtils.parseBorder(borderTopAttr, imageLoader);
            topPaint.setStrokeWidth(style[0]);
            int color = style[1];
            topPaint.setColor(color);
            int padding = style[0] >> 1;
            borderTopBounds.left = 0;
            borderTopBounds.top = padding;
            borderTopBounds.right = w;
            borderTopBounds.bottom = padding;
        }

        if (borderRightAttr != null) {
            borderRightBounds = new RectF();
            int[] style = StrUtils.parseBorder(borderRightAttr, imageLoader);
            rightPaint.setStrokeWidth(style[0]);
            int color = style[1];
            rightPaint.setColor(color);
            // Mirrors the left side: the line sits at w minus half the stroke width; the bottom
            // line below does the same with h.
            int padding = w - (style[0] >> 1);
            borderRightBounds.left = padding;
            borderRightBounds.top = 0;
            borderRightBounds.right = padding;
            borderRightBounds.bottom = h;
        }

        if (borderBottomAttr != null) {
            borderBottomBounds = new RectF();
            int[] style = StrUtils.parseBorder(borderBottomAttr, imageLoader);
            bottomPaint.setStrokeWidth(style[0]);
            int color = style[1];
            bottomPaint.setColor(color);
            int padding = h - (style[0] >> 1);
            borderBottomBounds.left = 0;
            borderBottomBounds.top = padding;
            borderBottomBounds.right = w;
            borderBottomBounds.bottom = padding;
        }

        if (backgroundColorAttr != null) {
            backgroundColors = StrUtils.parseColors(backgroundColorAttr, imageLoader);
        }
        if (backgroundDrawsAttr != null) {
            // Appended after the image layers, so its state index equals the number of images.
            layers.add(StrUtils.parseDrawable(backgroundDrawsAttr, imageLoader));
        }

        applyBackground(animate);
    }

    /**
     * Switches the shared state index and reapplies border, corner radius and background without
     * animation. The mask bitmap is not rebuilt, so it keeps the radius from the last
     * updateLayers.
     */
    public void setState(int newState) {
        state = newState;
        updateBorder();
        if (radii != null && radii.length > 0 && radii.length - 1 >= state) {
            cornerRadius = radii[state];
        } else {
            cornerRadius = 0;
        }
        applyBackground(false);
        invalidate();
    }

    public designGroup(Context context) {
        super(context);
        initAttributes(context, null);
    }

    /**
     * Takes attributes from an XML DOM node by their "app:" names; initAttributes then runs with
     * no AttributeSet, so these values are kept.
     */
    public designGroup(Context context, NamedNodeMap attributes) {
        super(context);

        if (attributes.getNamedItem("app:image") != null) {
            imageName = attributes.getNamedItem("app:image").getNodeValue();
        }

        if (attributes.getNamedItem("app:state") != null) {
            // Integer.valueOf throws NumberFormatException on a non-numeric value.
            state = Integer.valueOf(attributes.getNamedItem("app:state").getNodeValue());
        }

        if (attributes.getNamedItem("app:scale") != null) {
            scaleAttr = attributes.getNamedItem("app:scale").getNodeValue();
        }

        // Presence alone enables it; the value is ignored.
        if (attributes.getNamedItem("app:animateClick") != null) {
            animateClick = true;
        }

        if (attributes.getNamedItem("app:margins") != null) {
            marginsAttr = attributes.getNamedItem("app:margins").getNodeValue();
        }
        if (attributes.getNamedItem("app:border") != null) {
            borderAttr = attributes.getNamedItem("app:border").getNodeValue();
        }

        if (attributes.getNamedItem("app:border_left") != null) {
            borderLeftAttr = attributes.getNamedItem("app:border_left").getNodeValue();
        }

        if (attributes.getNamedItem("app:border_top") != null) {
            borderTopAttr = attributes.getNamedItem("app:border_top").getNodeValue();
        }

        if (attributes.getNamedItem("app:border_right") != null) {
            borderRightAttr = attributes.getNamedItem("app:border_right").getNodeValue();
        }

        if (attributes.getNamedItem("app:border_bottom") != null) {
            borderBottomAttr = attributes.getNamedItem("app:border_bottom").getNodeValue();
        }

        if (attributes.getNamedItem("app:radius") != null) {
            radiusAttr = attributes.getNamedItem("app:radius").getNodeValue();
        }

       if (attributes.getNamedItem("app:background_color") != null) {
            backgroundColorAttr = attributes.getNamedItem("app:background_color").getNodeValue();
        }

        if (attributes.getNamedItem("app:background_draws") != null) {
            backgroundDrawsAttr = attributes.getNamedItem("app:background_draws").getNodeValue();
        }
       if (attributes.getNamedItem("app:skin_padding") != null) {
            paddingAttr = attributes.getNamedItem("app:skin_padding").getNodeValue();
        }

        if (attributes.getNamedItem("app:cache_mask") != null) {
            // Boolean.valueOf gives true only for "true", in any letter case.
            cacheMask = Boolean.valueOf(attributes.getNamedItem("app:cache_mask").getNodeValue());
        }

        if (attributes.getNamedItem("app:image_over") != null) {
            overImageName = attributes.getNamedItem("app:image_over").getNodeValue();
        }

        if (attributes.getNamedItem("app:image_mask") != null) {
            maskImageName = attributes.getNamedItem("app:image_mask").getNodeValue();
        }

        if (attributes.getNamedItem("app:skin_tile") != null) {
            tileAttr = attributes.getNamedItem("app:skin_tile").getNodeValue();
        }
        initAttributes(context, null);
    }

    public designGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public designGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
}
