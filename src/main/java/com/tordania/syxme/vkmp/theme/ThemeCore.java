/*
 * Empty class with no fields or methods.
 */
package com.tordania.syxme.vkmp.theme;

public class ThemeCore {
}
