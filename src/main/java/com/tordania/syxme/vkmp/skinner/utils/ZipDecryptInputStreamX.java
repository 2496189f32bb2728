/*
 * An empty public class with no fields, constructors or methods.
 */
package com.tordania.syxme.vkmp.skinner.utils;

public class ZipDecryptInputStreamX {
}
