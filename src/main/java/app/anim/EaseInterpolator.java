/*
 * Exponential ease-out timing: fast start, slow finish.
 */
package app.anim;

import android.view.animation.Interpolator;

// Exponential ease-out
public class EaseInterpolator implements Interpolator
{

    @Override
    public float getInterpolation(float input) {
        // At input 1 the curve gives 1 - 2^-10, about 0.999, so 1.0 is returned exactly to end on
        // the final value.
        return (float) (input == 1.0f ? 1.0f : 1.0f - Math.pow(2.0f, -10.0f * input));
    }
}
