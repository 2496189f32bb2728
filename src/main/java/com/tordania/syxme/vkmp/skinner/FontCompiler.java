/*
 * Turns raw font bytes into a Typeface. The bytes are written to the app cache directory under a
 * name built from their MD5 hash, and that file is then loaded. getDataCacheFile is synchronized,
 * so only one caller at a time checks for and writes a file, and it reuses an existing file with
 * the same hash. Any failure there yields null, which getTypeFaceFromByteArray passes on as a null
 * Typeface.
 */
package com.tordania.syxme.vkmp.skinner;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class FontCompiler {
    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF drops sign extension, so byte -1 becomes 255 and is written as the
            // two digits "FF".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static synchronized File getDataCacheFile(byte[] data, Context context) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            byte[] m = digest.digest();
            String hash = bytesToHex(m);
            // The 16-byte digest becomes 32 hex characters, so identical byte arrays always map to
            // the same file name.
            File file = new File(context.getCacheDir(), "bindata_" + hash);
            if (file.exists())
                return file;
            new FileOutputStream(file).write(data, 0, data.length);
            return file;
        } catch (Throwable e) {
            return null;
        }
    }

    public static final Typeface getTypeFaceFromByteArray(byte[] data,Context c) {
        Typeface tf = null;
        try {
            File f = getDataCacheFile(data,c);
            if ( f != null ) {
                tf = android.graphics.Typeface.createFromFile(f);
            }
        }catch(Exception e){
            Log.e("<tag>",e.toString());
        }
        return tf;
    }

}
