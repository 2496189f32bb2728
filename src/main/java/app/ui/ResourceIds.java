package app.ui;

import com.tordania.syxme.vkmp.R;

/**
 * Attribute id arrays of the skinned controls, in the index order their constructors read.
 * res/values/public.xml pins the ids ascending in this order, as obtainStyledAttributes requires.
 */
public final class ResourceIds {
    public static final int[] skinAttrs = {
            R.attr.action,
            R.attr.animateClick,
            R.attr.background_color,
            R.attr.background_draws,
            R.attr.bind,
            R.attr.border,
            R.attr.border_bottom,
            R.attr.border_left,
            R.attr.border_right,
            R.attr.border_top,
            R.attr.cache_mask,
            R.attr.image,
            R.attr.image_mask,
            R.attr.image_over,
            R.attr.link,
            R.attr.link_visible,
            R.attr.margins,
            R.attr.radius,
            R.attr.scale,
            R.attr.set_image,
            R.attr.skin,
            R.attr.skin_padding,
            R.attr.skin_tile,
            R.attr.slider,
            R.attr.slider_margin,
            R.attr.slider_progress,
            R.attr.slider_progress_margin,
            R.attr.slider_thumb,
            R.attr.state,
            R.attr.text_colors,
    };

    public static final int[] nsmaAttributeIdsArray = skinAttrs;

    public static final int[] horizontalSeekAttrs = {
            R.attr.track_color,
            R.attr.tick_color,
            R.attr.thumb_color,
            R.attr.outline_color,
            R.attr.label,
    };

    public static final int[] colorAttrIds = horizontalSeekAttrs;

    /**
     * SControl's attributes (5 bottom, 6 left, 7 right, 8 top border spec, 9 boolean, 15 corner
     * radius): the skin set one slot over, without border and margins; the other slots are unread.
     */
    public static final int[] shapeAttrIds = {
            R.attr.action,
            R.attr.animateClick,
            R.attr.background_color,
            R.attr.background_draws,
            R.attr.bind,
            R.attr.border_bottom,
            R.attr.border_left,
            R.attr.border_right,
            R.attr.border_top,
            R.attr.cache_mask,
            R.attr.image,
            R.attr.image_mask,
            R.attr.image_over,
            R.attr.link,
            R.attr.link_visible,
            R.attr.radius,
    };
}
