/*
 * Builds hue-rotation color filters. The angle in degrees is clamped to -180..180 and converted to
 * radians. Its cosine and sine, mixed with luminance weights, fill a 5x5 ColorMatrix that is
 * post-concatenated onto the given matrix. The float overload starts from an identity matrix.
 */
package com.tordania.syxme.vkmp.skinner;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterGenerator {


    public static ColorFilter adjustHue(float degree){
        ColorMatrix cm = new ColorMatrix();
        adjustHue(cm, degree);
        ColorFilter CF = new ColorMatrixColorFilter(cm);
        return CF;
    }

    protected static float cleanValue(float p_val, float p_limit)
    {
        // Clamps p_val into [-p_limit, p_limit]; for example, 270 with limit 180 gives 180.
        return Math.min(p_limit, Math.max(-p_limit, p_val));
    }

    public  static void adjustHue(ColorMatrix cm, float value) {
        value = cleanValue(value, 180f) / 180f * (float) Math.PI;
        // Zero leaves the matrix untouched. By contrast, 90 degrees becomes PI/2, giving cos 0 and
        // sin 1.
        if (value == 0) {
            return;
        }
        float cosVal = (float) Math.cos(value);
        float sinVal = (float) Math.sin(value);
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        float[] mat = new float[]
                 {
                        lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                        lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                        lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                        0, 0, 0, 1, 0,
                        0, 0, 0, 0, 1
                };
        cm.postConcat(new ColorMatrix(mat));
    }


}
