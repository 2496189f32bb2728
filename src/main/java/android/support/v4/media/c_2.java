/*
 * b_2 copies a parcelled framework description through the getters c to i. The build direction
 * runs b, then any of the setters j to p, then a.
 */
package android.support.v4.media;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;

/**
 * One-line static wrappers around the getters and Builder of MediaDescription, a framework class
 * from API 21. The setters call the Builder directly.
 */
public abstract class c_2 {
	/**
	 * Reads the builder's current values, so it must come after the setters.
	 */
	public static MediaDescription a(MediaDescription.Builder bb) {
		return bb.build();
	}

	public static CharSequence c(MediaDescription md) {
		return md.getDescription();
	}

	public static Bundle d(MediaDescription md) {
		return md.getExtras();
	}

	public static Bitmap e(MediaDescription md) {
		return md.getIconBitmap();
	}

	public static Uri f(MediaDescription md) {
		return md.getIconUri();
	}

	public static String g(MediaDescription md) {
		return md.getMediaId();
	}

	public static CharSequence h(MediaDescription md) {
		return md.getSubtitle();
	}

	public static CharSequence i(MediaDescription md) {
		return md.getTitle();
	}

	/**
	 * Each call gives a new, empty builder; fields left unset stay null in the built description.
	 */
	public static MediaDescription.Builder b() {
		return new MediaDescription.Builder();
	}

	public static void j(MediaDescription.Builder bb, CharSequence c) {
		bb.setDescription(c);
	}

	public static void k(MediaDescription.Builder bb, Bundle obj) {
		bb.setExtras(obj);
	}

	public static void l(MediaDescription.Builder bb, Bitmap bit) {
		bb.setIconBitmap(bit);
	}

	public static void m(MediaDescription.Builder bb, Uri uri) {
		bb.setIconUri(uri);
	}

	public static void n(MediaDescription.Builder bb, String s) {
		bb.setMediaId(s);
	}

	public static void o(MediaDescription.Builder bb, CharSequence c) {
		bb.setSubtitle(c);
	}

	public static void p(MediaDescription.Builder bb, CharSequence c) {
		bb.setTitle(c);
	}
}
