/*
 * Holds two package-private Android view references, a ViewGroup and a RelativeLayout, with no
 * methods.
 */
package com.tordania.syxme.vkmp.space;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class MemAnimator {

    ViewGroup hi_img;

    RelativeLayout hello;

}
