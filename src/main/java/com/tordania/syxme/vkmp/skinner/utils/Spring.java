/*
 * Holds a spring's mass, stiffness and damping ratio plus values derived from them; only initNew
 * computes damping, beta and the damped frequency, so after the default constructor those stay
 * zero.
 */
package com.tordania.syxme.vkmp.skinner.utils;

public class Spring {
    public float mass;
    public float stiffness;
    public float dampingRatio;
    public float dampedNaturalFrequency;
    public float beta;
    public float damping;


    public Spring() {
        super();
        mass = 1f;
        stiffness = 100;
        dampingRatio = 1.0f;
        dampedNaturalFrequency = 0.0f;
        beta = 0.0f;
        damping = 0.0f;


    }


    private void clDampedNaturalFrequency() {
        double max = Math.sqrt(stiffness / mass);
        float f = dampingRatio;
        dampedNaturalFrequency = (float) (max * Math.sqrt(1 - f * f));
    }


    private void clBeta() {


        beta = damping / (2 * mass);
    }

    private void clDamping() {

        double a = 2 * dampingRatio;
        double b = Math.sqrt(mass * stiffness);

        damping = (float) (a * b);
    }

    public void initNew(float mass, float stiffness, float dampingRatio) {

        this.mass = mass;
        this.stiffness = stiffness;
        this.dampingRatio = dampingRatio;
        // Damping must come first because beta is damping / (2 mass): mass 1, stiffness 100 and
        // ratio 1 give damping 20, beta 10 and frequency 0, while ratio 0.5 gives frequency about
        // 8.66.
        clDamping();
        clBeta();
        clDampedNaturalFrequency();
    }
}
