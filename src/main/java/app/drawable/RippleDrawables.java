/*
 * Builds a RippleDrawable whose content is a white oval inset by size on every side. The ripple
 * takes the theme's colorControlHighlight or, when that attribute cannot be resolved, a
 * transparent colour.
 */
package app.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;

import androidx.lifecycle.i0_2;

import com.tordania.syxme.vkmp.R;

import o5.a_2;

public abstract class RippleDrawables {

    public static Drawable createRipple(Context context, int size) {
        return buildRipple(context, size);
    }

    private static Drawable buildRipple(Context ctx, int size) {
        final GradientDrawable circle = new GradientDrawable();
        circle.setColor(Color.WHITE);
        circle.setShape(GradientDrawable.OVAL);

        // The inset shrinks the oval by size pixels on each edge: with 48 by 48 bounds and size 8,
        // the circle is 32 by 32.
        InsetDrawable contentDrawable = new InsetDrawable(circle, size, size, size, size);

        ColorStateList rippleColor = ColorStateList.valueOf(Color.TRANSPARENT);

        ColorStateList activeColors = getActiveColors(ctx);
        if (activeColors == null) {
            activeColors = rippleColor;
        }

        // With a null mask the ripple is clipped against the content layer, so it stays inside the
        // white circle.
        return new RippleDrawable(activeColors, null, contentDrawable);
    }

    // Resolves colorControlHighlight from the theme, or null when it is not set.
    private static ColorStateList getActiveColors(Context ctx) {
        TypedValue value = a_2.O0(ctx, R.attr.colorControlHighlight);
        if (value == null) {
            return null;
        }
        if (value.resourceId != 0) {
            return i0_2.S(ctx, value.resourceId);
        }
        return ColorStateList.valueOf(value.data);
    }
}
