/*
 * Computes a critically damped spring's motion, x(t) = e^(-beta t) (c1 + c2 t), and a duration
 * after which it has settled within threshold; initNew lets an instance be reused with new inputs
 * and recomputes the duration.
 */
package com.tordania.syxme.vkmp.skinner.utils;

public class CriticallyDampedSpringTimingParameters extends TimingParameters {

    Spring spring;
    int displacement, initialVelocity;
    float threshold;


    public CriticallyDampedSpringTimingParameters(Spring spring, int displacement, int initialVelocity, float threshold) {
        super();

        initNew(spring, displacement, initialVelocity, threshold);


    }

    public void initNew(Spring spring, int displacement, int initialVelocity, float threshold) {

        this.spring = spring;
        this.displacement = displacement;
        this.initialVelocity = initialVelocity;
        this.threshold = threshold;
        clDuration();
    }

    private int c1 = 0;
    private int c2 = 0;

    private void clDuration() {
        // With beta 10, displacement 100, velocity 0 and threshold 0.5: c1 is 100, c2 is 1000, d1
        // = 0.1 ln 400 ≈ 0.60, d2 = 0.2 ln(4000 / 13.59) ≈ 1.14, so duration ≈ 1.14. No
        // displacement and no velocity give zero duration.
        if (displacement == 0 && initialVelocity == 0) {
            duration = 0;
        } else {
            this.c1 = displacement;
            this.c2 = (int) (initialVelocity + spring.beta * displacement);

            double d1 = ((double) 1 / (double) spring.beta) * Math.log(((double) 2 * (double) Math.abs(c1)) / (double) threshold);
            double d2 = ((double) 2 / (double) spring.beta) * Math.log(((double) 4 * (double) Math.abs(c2)) / (((double) spring.beta) * Math.E * ((double) threshold)));
            duration = (float) Math.max(d1, d2);

        }

    }


    @Override
    public float value(float time) {

        double a = Math.pow(Math.E, -spring.beta * time);
        double b = (c1 + c2 * time);
        return (float) (a * b);
    }
}
