/*
 * Base timing curve: value returns t unchanged, and subclasses set duration and override value.
 */
package com.tordania.syxme.vkmp.skinner.utils;

public class TimingParameters {
    public float duration;

    public float value(float t){
        return t;
    }

}
