/*
 * Static helpers: an MD5 hex digest of a string, and two regex lookups that return the first
 * capture group of the first match.
 */
package com.tordania.syxme.vkmp.mvvm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    public static String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // getBytes() uses the platform default charset, so the digest of non-ASCII input
            // depends on that charset.
            digest.update(in.getBytes());
            byte[] a = digest.digest();
            int len = a.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (byte b : a) {
                // Each byte becomes two lowercase hex digits, high nibble first. For example, 0x3A
                // gives "3a", so the 16 digest bytes yield 32 characters.
                sb.append(Character.forDigit((b & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(b & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The pattern needs a capturing group because group(1) is returned. The result is null when
     * nothing in body matches.
     */
    public static String findOne(String pattern, String body) {
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(body);

        if (m.find())
            return (m.group(1));
        else
            return (null);
    }

    public static String findOneLine(String pattern, String body)
    {
        // MULTILINE lets ^ and $ match at every line boundary in body, not just at its start and
        // end.
        Pattern r = Pattern.compile(pattern, Pattern.MULTILINE);
        Matcher m = r.matcher(body);

        if(m.find()) return(m.group(1));
        else return(null);

    }
}
