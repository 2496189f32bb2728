/*
 * Shows one skin image as this ImageView's drawable; the image is named by a styled attribute or
 * an XML node's "app:set_image". Outside edit mode the image is loaded during construction from
 * the context's skin. In edit mode loading waits for onSizeChanged and uses a SkinManager created
 * for the editor.
 */
package com.tordania.syxme.vkmp.skinner.controls;

import app.skin.SkinManager;
import app.skin.SkinSource;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.ui.ResourceIds;

import com.tordania.syxme.vkmp.skinner.utils.StrUtils;

import org.w3c.dom.NamedNodeMap;

public class designImageView extends ImageView {

    public SkinManager loader;
    public Context context;
    public String imageName;

    public designImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public designImageView(Context context, NamedNodeMap attrs) {
        super(context);
        if(attrs.getNamedItem("app:set_image") != null) {
            imageName = attrs.getNamedItem("app:set_image").getNodeValue();
        }
        initAttributes(context, null);
    }

    public designImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public designImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Outside edit mode the image loads right away, so the context must implement SkinSource when
     * the view is constructed.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null && context != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.nsmaAttributeIdsArray, 0, 0);
            imageName = a.getString(19);
        }
        if(!isInEditMode()) {
            loadImage();
        }
    }

    public final void loadImage() {
        if(loader == null) {
            if(isInEditMode()) {
                loader = new SkinManager(context, true);
            } else {
                loader = ((SkinSource)context).getSkin();
            }
        }
        // A drawable that is already a BitmapDrawable is left in place, and a null name loads
        // nothing.
        if(!(getDrawable() instanceof BitmapDrawable) && imageName != null) {
            Drawable image = StrUtils.parseDrawable(imageName, loader);
            setImageDrawable(image);
        }

    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // In edit mode loading runs on each resize instead of during construction.
        if(isInEditMode()) {
            loadImage();
        }
    }
}
