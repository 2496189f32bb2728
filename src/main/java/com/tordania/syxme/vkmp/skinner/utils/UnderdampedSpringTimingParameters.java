/*
 * Models an underdamped spring's displacement over time from an initial displacement and velocity,
 * using the beta and dampedNaturalFrequency of the given Spring. initNew can re-target an existing
 * instance and recomputes duration as the time for the decay envelope to fall below threshold.
 */
package com.tordania.syxme.vkmp.skinner.utils;

public class UnderdampedSpringTimingParameters extends TimingParameters{

    Spring spring;
    int displacement;
    int initialVelocity;
    float threshold;
    private int c1=0;
    private int c2=0;

    public UnderdampedSpringTimingParameters(Spring spring, int displacement, int initialVelocity, float threshold){

        initNew(spring,displacement,initialVelocity,threshold);
    }

    public void initNew(Spring spring, int displacement, int initialVelocity, float threshold){
        this.spring=spring;
        this.displacement=displacement;
        this.initialVelocity=initialVelocity;
        this.threshold=threshold;

        clDuration();
    }

    /**
     * c2 is (v0 + beta*x0) / omega, truncated to int. Example: displacement 100, velocity 0, beta
     * 10 and frequency 20 give c2 = 50, and with threshold 1 the duration is ln(150) / 10, about
     * 0.50. If |c1| + |c2| is below threshold, the logarithm is negative, and so is duration.
     */
    private void clDuration(){
        if ((displacement==0) && (initialVelocity==0)){
            duration=0;
            return;
        }
        c1=displacement;
        c2 = (int)((initialVelocity+(spring.beta)*displacement) / spring.dampedNaturalFrequency);

        // time until the decay envelope falls below threshold
        duration = (float)(Math.log(((Math.abs(c1) + Math.abs(c2)) / threshold)) / spring.beta);
    }

    @Override
    public float value(float t) {
        // e^(-beta*t) * (c1*cos(omega*t) + c2*sin(omega*t))
        double rez=0;

        float omega = spring.dampedNaturalFrequency;
        // Math.pow(Math.E, x) is e^x; at t = 0 the result is c1, the initial displacement.
        double at = Math.pow(Math.E, -(spring.beta )*t);
        rez = at*(c1*Math.cos(omega*t) + c2*Math.sin(omega*t));

        return (float)rez;
    }
}
