package com.tordania.syxme.vkmp;

import android.app.Application;
import android.content.Context;

import com.lanvelin.dwm.Mpegts;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.skin.SkinManager;
import app.skin.SkinSource;

/**
 * The application. Screens reach it as a SkinSource through getApplicationContext(); getName()
 * is what they send as the "time" header.
 */
public class App extends Application implements SkinSource {
    public static Context vkmp;
    /** Built by MainActivity.buildSessionToken. */
    public static String sessionToken = "";

    private SkinManager skin;

    @Override
    public void onCreate() {
        super.onCreate();
        vkmp = this;
    }

    /**
     * Writes the current time in seconds into the first four bytes of buf.
     */
    public static void timeToByte(byte[] buf) {
        int time = (int) (System.currentTimeMillis() / 1000);
        // big-endian, as AppStorage.intToBytes writes it
        buf[0] = (byte) (time >> 24);
        buf[1] = (byte) (time >> 16);
        buf[2] = (byte) (time >> 8);
        buf[3] = (byte) time;
    }

    /**
     * The device transform of a theme key is not among the recovered sources: the key is left as
     * it is, so only the bundled skin (read without a key) can be opened.
     */
    public static void copyBufferx(byte[] key) {
    }

    /**
     * Decrypts an HLS segment in place (AES-128 CBC, when the playlist gives a key) and strips its
     * MPEG-TS packet headers. Returns the number of audio bytes now at the start of buf, or 0 on
     * failure.
     */
    public static int unpackHlsSegment(byte[] buf, int len, byte[] key, byte[] iv) {
        try {
            if (key != null) {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                len = cipher.doFinal(buf, 0, len, buf, 0);
            }
            return Mpegts.clearFixFix(buf, len);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public SkinManager getSkin() {
        if (skin == null) {
            skin = new SkinManager(this);
        }
        return skin;
    }

    @Override
    public String getName() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
