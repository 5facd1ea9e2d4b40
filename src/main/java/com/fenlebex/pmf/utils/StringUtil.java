package com.fenlebex.pmf.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; used to turn a user id into a database name.
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // & 0xff maps each byte to 0..255 and %02x pads it to two digits, so 10 becomes
                // "0a" and the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so this is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
    }
}
