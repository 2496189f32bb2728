/*
 * Direct forwards to framework audio, media and text calls. None of them checks the API level, so
 * callers must.
 */
package android.support.v4.media;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaDescription;
import android.net.Uri;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;

import java.nio.ByteBuffer;

public abstract class d_2 {
	/**
	 * Writes io bytes in write mode 1, AudioTrack.WRITE_NON_BLOCKING, with timestamp ll in
	 * nanoseconds. The result may be fewer bytes than asked, or a negative error code.
	 */
	public static int c(AudioTrack audio, ByteBuffer arr, int io, long ll) {
		return audio.write(arr, io, 1, ll);
	}

	public static void m(AudioTrack autrack, AudioDeviceInfo devInf) {
		autrack.setPreferredDevice(devInf);
	}

	public static void r(MediaDescription.Builder bb, Uri uri) {
		bb.setMediaUri(uri);
	}

	public static void s(StaticLayout.Builder sb, TextDirectionHeuristic txDir) {
		sb.setTextDirection(txDir);
	}

	/**
	 * Lists output devices only.
	 */
	public static AudioDeviceInfo[] w(AudioManager audioM) {
		return audioM.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
	}
}
