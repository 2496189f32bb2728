package com.tordania.syxme.vkmp.skinner.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns dimension strings of skin layouts ("12dp", "14sp", "3px", "1.5dip", "2in", "5mm", "8pt")
 * into pixels. A bare number counts as px.
 */
public class DimensionConverter {

    private static final Pattern DIMENSION = Pattern.compile("^\\s*(-?\\d+(\\.\\d+)*)\\s*([a-zA-Z]*)\\s*$");

    /**
     * Part of the theme key string of StrUtils.mdhj; the original value is not known.
     */
    public static String getDefNumber() {
        return "0";
    }

    public static int stringToDimensionPixelSize(String dimension, DisplayMetrics metrics) {
        float value = stringToDimension(dimension, metrics);
        // Rounds like Resources.getDimensionPixelSize: a non-zero value gives at least 1 px
        int res = (int) (value + (value >= 0 ? 0.5f : -0.5f));
        if (res != 0) return res;
        if (value == 0) return 0;
        return value > 0 ? 1 : -1;
    }

    public static float stringToDimension(String dimension, DisplayMetrics metrics) {
        Matcher matcher = DIMENSION.matcher(dimension);
        if (!matcher.matches()) {
            throw new NumberFormatException("Invalid dimension: " + dimension);
        }
        float value = Float.parseFloat(matcher.group(1));
        String unit = matcher.group(3).toLowerCase();
        int type;
        switch (unit) {
            case "dp":
            case "dip":
                type = TypedValue.COMPLEX_UNIT_DIP;
                break;
            case "sp":
                type = TypedValue.COMPLEX_UNIT_SP;
                break;
            case "pt":
                type = TypedValue.COMPLEX_UNIT_PT;
                break;
            case "in":
                type = TypedValue.COMPLEX_UNIT_IN;
                break;
            case "mm":
                type = TypedValue.COMPLEX_UNIT_MM;
                break;
            default:
                type = TypedValue.COMPLEX_UNIT_PX;
                break;
        }
        return TypedValue.applyDimension(type, value, metrics);
    }
}
