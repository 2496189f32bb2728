/*
 * Picks a timing implementation by damping ratio in iniNew, copies its duration and forwards value
 * calls to it, so iniNew must run before value.
 */
package com.tordania.syxme.vkmp.skinner.utils;

public class SpringTimingParameters extends TimingParameters {


    public Spring spring;
    public int displacement, initialVelocity;
    public float threshold;

    private TimingParameters impl;


    /**
     * Only a damping ratio of exactly 1, or one strictly between 0 and 1, selects an
     * implementation.
     */
    public void iniNew(Spring spring, int displacement, int initialVelocity, float threshold) {
        this.initialVelocity = initialVelocity;
        this.displacement = displacement;
        this.spring = spring;
        this.threshold = threshold;

        /* Critically damped spring */
        if (spring.dampingRatio == 1.0f) {

            impl = new CriticallyDampedSpringTimingParameters(spring, displacement, initialVelocity, threshold);

        }
        /* Underdamped spring */
        else if (spring.dampingRatio > 0.0f && spring.dampingRatio < 1.0f) {
            impl = new UnderdampedSpringTimingParameters(spring, displacement, initialVelocity, threshold);


        }


        duration = impl.duration;


    }


    @Override
    public float value(float time) {

        return impl.value(time);
    }


}
