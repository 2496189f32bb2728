/*
 * Loads the bassenc native library and then bassenc_mp3 when this class is first initialized.
 */
package com.un4seen.bass;

public class BASSenc_MP3 {
	static {
		System.loadLibrary("bassenc");
		System.loadLibrary("bassenc_mp3");
	}
}
