/*
 * Converts between strings and values: it formats a seconds count as a clock string, parses
 * integers with a fallback, and turns skin attribute text into colors, rects, points, border
 * specs, gradient orientations, drawables and numeric arrays. Methods that take a SkinManager
 * resolve "@colors/" and "@draws/" references and scale sizes through it. The list parsers split
 * on ';' and apply the single-value parser to each piece.
 */
package com.tordania.syxme.vkmp.skinner.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;

import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.mvvm.Utils;

import app.skin.SkinManager;

public class StrUtils {

    /**
     * Code page name fed into the hashed key in mdhj, so changing it changes that key.
     */
    public static String defaultCodePage = "Cp1251";

    public static String getTimeFormatted(double time_ms) {
        return getTimeFormatted(time_ms, false);
    }

    /**
     * The argument is read as seconds, and its fractional part gives milliseconds. Hours appear
     * only when non-zero, while minutes and seconds are always two digits: 3725.25 with useMS
     * gives "1:02:05.250", 65 gives "01:05", and -65.5 gives "-01:05.500".
     */
    public static String getTimeFormatted(double time_ms, boolean useMS) {
        StringBuilder time = new StringBuilder(12);
        // The cast truncates toward zero, so the sign test below sees whole seconds only; -0.5
        // becomes 0 and loses its minus sign.
        int timeSec = (int)time_ms;

        if (timeSec < 0) {
            time.append('-');
            timeSec = -timeSec;
        }
        int sec = timeSec % 60;
        int min = timeSec / 60 % 60;
        int hour = timeSec / 3600;
        if (hour != 0) {
            time.append(hour);
            time.append(':');
        }
        if (min < 10)
            time.append('0');
        time.append(min);

        time.append(':');
        if (sec < 10)
            time.append('0');
        time.append(sec);

        // Uses the absolute value because timeSec was made positive; the remainder is truncated,
        // not rounded, to whole milliseconds.
        int ms = (int)((Math.abs(time_ms) - timeSec) * 1000);

        // Pads to three digits, so 5 ms prints ".005"; a zero fraction prints nothing even when
        // useMS is set.
        if (useMS && ms > 0) {
            time.append(".");
            if (ms < 100)
                time.append('0');
            if (ms < 10)
                time.append('0');
            time.append(ms);
        }

        return time.toString();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    /**
     * Removes one pair of matching outer quotes, either both double or both single. Mismatched or
     * absent quotes leave the value unchanged, a string of just two quotes becomes empty, and a
     * null value throws.
     */
    public static String unquote(String value) {
        if (value.length()>=2) {
            int i = value.length()-1;
            if (value.charAt(0)!=value.charAt(i)) return value;
            if ((value.charAt(0)!='"') && (value.charAt(0)!='\'')) return value;
            value = value.substring(1, i);
        }
        return value;
    }

    public static int StrToIntDef(String s) {
        return StrToIntDef(s, 0);
    }

    /**
     * Concatenates the settings-activity title string, the device's ANDROID_ID, defaultCodePage
     * and DimensionConverter.getDefNumber() in that order and hashes the result with Utils.md5, so
     * the key stays the same only while all four inputs do.
     */
    public static String mdhj(Context cx){
        final String deviceKey = Settings.Secure.getString(cx.getContentResolver(), Settings.Secure.ANDROID_ID);

        final String defPhone = DimensionConverter.getDefNumber();

        final String hashKey = cx.getString(R.string.title_activity_settings) + deviceKey + defaultCodePage + defPhone;
        final String key = Utils.md5(hashKey);

        return key;

    }

    /**
     * Accepts only an optional leading '-' followed by ASCII digits; a '+', spaces, a lone "-" or
     * any other character yield DefValue. Example "-42": sign becomes -1, the loop builds 4 then
     * 42, and the result is -42; "12a" returns DefValue.
     */
    public static int StrToIntDef(String s, int DefValue) {
        if (s == null)
            return DefValue;
        int len = s.length();
        if (len == 0)
            return DefValue;

        // i starts at 1 because the first character was already handled, either as the sign or as
        // the first digit stored in res.
        int i = 1;
        int sign;
        int res = 0;
        char ch = s.charAt(0);
        if (ch == '-') {
            if (len == 1)
                return DefValue;
            sign = -1;
        } else {
            res = ch - '0';
            if (res < 0 || res > 9)
                return DefValue;
            sign = 1;
        }
        for (; i < len; i++) {
            int digit = s.charAt(i) - '0';
            if (digit < 0 || digit > 9)
                return DefValue;
            res = res * 10 + digit;
        }
        return res * sign;
    }

    /**
     * Reads four integers from the string as alpha, red, green and blue, in that order. If the
     * parser throws at any point the result stays 0, fully transparent black, which is also what a
     * null string gives.
     */
    public static int stringToColor(String colorString) {
        int result = 0;
        if (colorString!=null) {
            IntegerArrayParser p = new IntegerArrayParser(colorString);
            try {
                result = Color.argb(p.getValue(), p.getValue(), p.getValue(), p.getValue());
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Fills left, top, right and bottom in that order; if parsing fails partway, fields already
     * read are kept and the rest stay 0, and null input gives an empty Rect.
     */
    public static Rect stringToRect(String colorString) {
        Rect result = new Rect();
        if (colorString!=null) {
            IntegerArrayParser p = new IntegerArrayParser(colorString);
            try {
                result.left = p.getValue();
                result.top = p.getValue();
                result.right = p.getValue();
                result.bottom = p.getValue();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Builds one Rect per ';'-separated segment, each parsed like stringToRect; unlike that
     * method, a null string throws. String.split drops trailing empty segments, so a trailing ';'
     * adds no extra Rect.
     */
    public static Rect[] stringToRects(String colorString) {
        String[] splits = colorString.split(";");
        Rect[] resultSplits = new Rect[splits.length];
        for (int i=0; i<splits.length; i++){
            resultSplits[i] = new Rect();
            IntegerArrayParser p = new IntegerArrayParser(splits[i]);
            try {
                resultSplits[i].left = p.getValue();
                resultSplits[i].top = p.getValue();
                resultSplits[i].right = p.getValue();
                resultSplits[i].bottom = p.getValue();
            } catch (Exception e) {
            }
        }
        return resultSplits;
    }

    /**
     * Reads x then y; on failure the values read so far are kept and the rest stay 0.
     */
    public static Point stringToPoint(String colorString) {
        Point result = new Point();
        if (colorString!=null) {
            IntegerArrayParser p = new IntegerArrayParser(colorString);
            try {
                result.x = p.getValue();
                result.y = p.getValue();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns {width, color} for a border spec. The width ends at "px" (used as is), at "dp"
     * (scaled by skin.scaleSize) or, with no unit, at the first space, and is scaled in that case
     * too. Example "2dp #FF0000": pos is 1, width 2 is scaled, and the color is parsed from
     * "#FF0000". Any exception leaves the entries not yet set at 0.
     */
    public static int[] parseBorder(String input, SkinManager skin) {
        int[] res = {0, 0};
        try {
            boolean hex_color;
            int pos;
            boolean dp = true;
            if (input.contains("@")) hex_color = false;
            else hex_color = true;
            if (input.contains("px")) {
                pos = input.indexOf("px");
                dp = false;
            } else if (input.contains("dp"))
                pos = input.indexOf("dp");
            else pos = input.indexOf(" ");

            res[0] = Integer.valueOf(input.substring(0, pos));
            if (dp) res[0] = skin.scaleSize(res[0], 1);
            // Any '@' anywhere selects a skin color reference. Otherwise the text from the first
            // '#' is parsed, and a missing '#' throws, leaving the color 0 while keeping the
            // width.
            if (hex_color)
                res[1] = Color.parseColor(input.substring(input.indexOf("#")));
            else
                res[1] = skin.getColor(input.substring(input.indexOf("@colors/") + 8));
        } catch (Exception e) {
        }
        return res;
    }

    public static int[][] parseBorders(String input, SkinManager skin) {
        String[] splits = input.split(";");
        int[][] res = new int[splits.length][2];
        for (int i = 0; i < splits.length; i++) {
            res[i] = parseBorder(splits[i], skin);
        }
        return res;
    }

    public static int parseColor(String input, SkinManager skin) {
        try {
            int res;
            if (input.contains("@"))
                res = skin.getColor(input.substring(input.indexOf("@colors/") + 8));
            else
                res = Color.parseColor(input.substring(input.indexOf("#")));

            return res;
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Matches the six listed names exactly and case-sensitively; any other name falls back to
     * TOP_BOTTOM, while a null input throws because switching on a null String does.
     */
    public static GradientDrawable.Orientation parseDrawableOrientation(String input){
        switch (input){
            case "BL_TR": return GradientDrawable.Orientation.BL_TR;
            case "BR_TL": return GradientDrawable.Orientation.BR_TL;
            case "LEFT_RIGHT": return GradientDrawable.Orientation.LEFT_RIGHT;
            case "TL_BR": return GradientDrawable.Orientation.TL_BR;
            case "TOP_BOTTOM": return GradientDrawable.Orientation.TOP_BOTTOM;
            case "TR_BL": return GradientDrawable.Orientation.TR_BL;
            default: return GradientDrawable.Orientation.TOP_BOTTOM;
        }
    }


    public static Drawable parseDrawable(String input, SkinManager skin) {
        Drawable b = skin.getDrawable(input.substring(input.indexOf("@draws/") + 7));
        return b;
    }


    /**
     * Resolves each ';'-separated piece with parseColor, so one bad entry becomes 0 without
     * affecting the others.
     */
    public static int[] parseColors(String input, SkinManager skin) {
        String[] splits = input.split(";");
        int[] res = new int[splits.length];
        for (int i = 0; i < splits.length; i++) {
            res[i] = parseColor(splits[i], skin);
        }
        return res;
    }

    /**
     * Unlike the color parsers, a malformed segment throws NumberFormatException out of the
     * method; an empty input yields a single empty segment and also throws.
     */
    public static float[] parseFloats(String input) {
        String[] splits = input.split(";");
        float[] res = new float[splits.length];
        for (int i = 0; i < splits.length; i++) {
            res[i] = Float.valueOf(splits[i]);
        }
        return res;
    }

    /**
     * Scales each value through skin.scaleSize with factor 1 before storing it.
     */
    public static float[] parseFloats(String input, SkinManager skin) {
        String[] splits = input.split(";");
        float[] res = new float[splits.length];
        for (int i = 0; i < splits.length; i++) {
            res[i] = skin.scaleSize(Float.valueOf(splits[i]), 1);
        }
        return res;
    }

    public static int[] parseInts(String input) {
        String[] splits = input.split(";");
        int[] res = new int[splits.length];
        for (int i = 0; i < splits.length; i++) {
            res[i] = Integer.valueOf(splits[i]);
        }
        return res;
    }

    public static int[] parseInts(String input, SkinManager skin) {
        String[] splits = input.split(";");
        int[] res = new int[splits.length];
        for (int i = 0; i < splits.length; i++) {
            // Segments are parsed as floats before scaling, so "1.5" is accepted here although the
            // unscaled parseInts would reject it.
            res[i] = skin.scaleSize(Float.valueOf(splits[i]), 1);
        }
        return res;
    }


    public static String emptyIfNull(String input) {
        return input == null ? "" : input;
    }

    /**
     * Only these four characters count; other whitespace such as form feed returns false.
     */
    public static boolean isWhiteSpace(char c) {
        return c == '\n' || c == '\r' || c == ' ' ||
                c == '\t';
    }
}
