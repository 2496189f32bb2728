/*
 * Stores a byte array in the app's cache directory under a name derived from its MD5 digest. Equal
 * contents therefore map to one file, and a repeat call with the same bytes returns the existing
 * file without writing again. The method is synchronized on the class, so two calls never hash or
 * write at the same time.
 */
package app.skin;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public abstract class BinaryCache {
    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    // Writes the data to a cache file named by its MD5 hash, reusing the file if it already exists
    public static synchronized File writeBinaryToCache(byte[] data, Context context) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            byte[] digestBytes = digest.digest();
            char[] result = new char[digestBytes.length * 2];
            for (int i = 0; i < digestBytes.length; ++i) {
                // The & 0xFF undoes sign extension: byte -85 becomes 171 (0xAB) and is written as
                // 'A' then 'B'. The 16 digest bytes give a 32-character name after the bindata_
                // prefix.
                final int v = digestBytes[i] & 0xFF;
                result[i * 2] = hexDigits[v >>> 4];
                result[i * 2 + 1] = hexDigits[v & 0xF];
            }
            String hash = new String(result);
            File output = new File(context.getCacheDir(), "bindata_" + hash);
            if (output.exists()) {
                return output;
            }
            try (FileOutputStream stream = new FileOutputStream(output)) {
                stream.write(data, 0, data.length);
            }
            return output;
        } catch (Throwable ex) {
            return null;
        }
    }
}
