/*
 * Builds a Base64 identifier from the audio id, user id and counter joined with "|". The UTF-8
 * bytes are placed after four leading bytes that App.timeToByte receives. The method returns
 * "error" if UTF-8 encoding is unavailable.
 */
package com.tordania.syxme.vkmp;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class DeIdGenerator {

    public static String getDe_id(String audioId, String vkId, int counter, MainActivity activity) {
        String data = audioId + "|" + vkId + "|"+counter+"|84";

        try {
            byte[] dataBytes = data.getBytes("UTF-8");

            // first 4 bytes are left free for the time stamp
            byte[] dataFinal = new byte[dataBytes.length + 4];

            System.arraycopy(dataBytes, 0, dataFinal, 4, dataBytes.length);

            App.timeToByte(dataFinal);

            // Base64.DEFAULT may insert line breaks into longer output.
            String base64Data = Base64.encodeToString(dataFinal, Base64.DEFAULT);
            return base64Data;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "error";
        }
    }

}
