/*
 * Declares a native method mapping an int array to a String; calling it before its library is
 * loaded throws UnsatisfiedLinkError.
 */
package com.tordania.syxme.vkmp.space.vk.authV2;

public abstract class B {
    public static native String decode(int[] values);
}
