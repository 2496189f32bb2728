/*
 * Static helpers for ripple colours. SUPPORTS_RIPPLE flags API 21 and later. ensureNonTransparent
 * turns a null list into a transparent one and otherwise returns the given list unchanged.
 * isInteractive decides whether a view state set counts as active.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

public abstract class RippleColors {

    public static final boolean SUPPORTS_RIPPLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final int[] ENABLED_PRESSED_STATE = new int[]{ android.R.attr.state_enabled, android.R.attr.state_pressed };
    public static final String TAG = RippleColors.class.getSimpleName();

    public static ColorStateList ensureNonTransparent(ColorStateList color) {
        ColorStateList result;
        if (color != null) {
            int sdkInt = Build.VERSION.SDK_INT;
            // The check runs only on API 22 to 27 and only logs; the list itself is returned
            // either way.
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP_MR1 && sdkInt <= Build.VERSION_CODES.O_MR1) {
                final int alpha = Color.alpha(color.getDefaultColor());
                if (alpha == 0) {
                    // With 0 as the fallback, a list without an enabled-pressed entry reads as
                    // transparent and triggers no warning.
                    final int enabledPressedAlpha = Color.alpha(color.getColorForState(ENABLED_PRESSED_STATE, 0));
                    if (enabledPressedAlpha != 0) {
                        Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
                    }
                }
            }
            result = color;
        } else {
            result = ColorStateList.valueOf(Color.TRANSPARENT);
        }
        return result;
    }

    /**
     * Needs enabled plus at least one of focused, pressed or hovered: {enabled, pressed} is true,
     * while {pressed} alone or {enabled} alone is false.
     */
    public static boolean isInteractive(int[] stateSet) {
        boolean enabled = false;
        boolean focused = false;
        for (final int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused || state == android.R.attr.state_pressed || state == android.R.attr.state_hovered) {
                focused = true;
            }
        }
        return enabled && focused;
    }

}
