/*
 * Replaces a SeekBar's track, progress and thumb with skin images. Image names, nine-slice margins
 * and scale come from a styled attribute set or an XML node's "app:" attributes. initAttributes
 * only stores them and fixes the range at 0 to 100. The drawables are built in buildDrawables on
 * each size change, because the thumb is sized from the view's height.
 */
package com.tordania.syxme.vkmp.skinner.controls;

import app.skin.ClipPaintDrawable;
import app.skin.NineSliceDrawable;
import app.skin.ScaledBitmapDrawable;
import app.skin.SkinManager;
import app.skin.SkinSource;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import app.ui.ResourceIds;

import com.tordania.syxme.vkmp.skinner.utils.StrUtils;

import org.w3c.dom.NamedNodeMap;

public class designSlider extends SeekBar {
    public SkinManager loader;
    /**
     * Raw attribute strings, parsed only in buildDrawables.
     */
    public String sliderMarginAttr, progressMarginAttr, scaleAttr, progressImage, thumbImage, sliderImage;
    public Context context;

    public designSlider(Context context) {
        super(context);
        initAttributes(context, null);
    }

    /**
     * Reads "app:" attributes from an XML node; initAttributes then runs with no AttributeSet, so
     * these values are kept.
     */
    public designSlider(Context context, NamedNodeMap attrs) {
        super(context);
        if (attrs.getNamedItem("app:slider") != null) {
            sliderImage = attrs.getNamedItem("app:slider").getNodeValue();
        }
        if (attrs.getNamedItem("app:slider_margin") != null) {
            sliderMarginAttr = attrs.getNamedItem("app:slider_margin").getNodeValue();
        }

        if (attrs.getNamedItem("app:slider_progress") != null) {
            progressImage = attrs.getNamedItem("app:slider_progress").getNodeValue();
        }
        if (attrs.getNamedItem("app:slider_progress_margin") != null) {
            progressMarginAttr = attrs.getNamedItem("app:slider_progress_margin").getNodeValue();
        }
        if (attrs.getNamedItem("app:slider_thumb") != null) {
            thumbImage = attrs.getNamedItem("app:slider_thumb").getNodeValue();
        }
        if (attrs.getNamedItem("app:scale") != null) {
            scaleAttr = attrs.getNamedItem("app:scale").getNodeValue();
        }
        initAttributes(context, null);
    }

    public designSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public designSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null && context != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.nsmaAttributeIdsArray, 0, 0);
            sliderImage = a.getString(23);
            sliderMarginAttr = a.getString(24);
            progressImage = a.getString(25);
            progressMarginAttr = a.getString(26);
            thumbImage = a.getString(27);
            scaleAttr = a.getString(18);
        }
        // Every constructor leaves the range at 0 to 100.
        setMax(100);
    }

    /**
     * Builds a two-layer progress drawable from nine-slice images and sets a square thumb. Outside
     * edit mode the context must implement SkinSource, or the cast throws.
     */
    public final void buildDrawables() {
        if (loader == null) {
            if (isInEditMode()) {
                loader = new SkinManager(context, true);
            } else {
                loader = ((SkinSource) context).getSkin();
            }
        }
        final Rect marginBackground = StrUtils.stringToRect(sliderMarginAttr);
        final Rect marginProgress = StrUtils.stringToRect(progressMarginAttr);

        // Without a scale attribute images use 0.5; otherwise only the first parsed value counts,
        // so "2;3" gives 2.
        float scale = 0.5f;
        if (scaleAttr != null) {
            scale = StrUtils.parseFloats(scaleAttr)[0];
        }
        final NineSliceDrawable mSeekBarBackgroundDrawable = new NineSliceDrawable(
                loader,
                sliderImage,
                loader.getBitmap(sliderImage),
                marginBackground,
                scale
        );
        final NineSliceDrawable mSeekBarProgressDrawable = new NineSliceDrawable(
                loader,
                sliderImage,
                loader.getBitmap(progressImage),
                marginProgress,
                scale
        );

        // The progress image is wrapped in a ClipPaintDrawable and sits above the track.
        final Drawable[] drawablePair = {
                mSeekBarBackgroundDrawable,
                new ClipPaintDrawable(mSeekBarProgressDrawable)
        };
        final LayerDrawable layerDrawable = new LayerDrawable(drawablePair);
        // Tagging the layers with the background and progress ids lets the SeekBar find the layer
        // whose level follows progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

        // The thumb is a square as tall as the view: at 48 px height it is loaded and drawn at
        // 48×48. An empty name counts as no thumb.
        if (thumbImage != null && !thumbImage.isEmpty()) {
            final Bitmap mThumb = loader.loadBitmap(thumbImage,
                    loader.currentScheme, getHeight(), getHeight());
            setThumb(new ScaledBitmapDrawable(mThumb, new Rect(0, 0, getHeight(), getHeight())));
        } else {
            // Small empty thumb when the skin defines none
            Bitmap mThumb = Bitmap.createBitmap(10, 10, Bitmap.Config.ALPHA_8);
            setThumb(new BitmapDrawable(getResources(), mThumb));
        }

        setProgressDrawable(layerDrawable);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);


    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on every resize since the thumb depends on getHeight, which is 0 before layout.
        buildDrawables();
    }
}
