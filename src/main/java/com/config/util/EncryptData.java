package com.config.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class EncryptData {

    /**
     * Decodes a Base64 string as UTF-8 text.
     *
     * @param string String to be decoded
     * @return decoded String, or the input if decoding fails
     */
    public static String decode(String string) {

        return decode(string, "UTF-8", Base64.DEFAULT);
    }

    /**
     * Decodes a Base64 string as UTF-8 text.
     *
     * @param string String to be decoded
     * @return decoded String, or the input if decoding fails
     */
    public static String decode(String string, int flags) {

        return decode(string, "UTF-8", flags);
    }

    /**
     * Decodes a Base64 string with the given charset.
     *
     * @param string String to be decoded
     * @return decoded String, or the input if decoding fails
     */
    public static String decode(String string, String decoding, int flags) {
        if (string == null)
            return string;
        String decoded = string;
        try {
            decoded = new String(Base64.decode(string,
                    flags),
                    decoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decoded;
    }

    /**
     * Encodes a UTF-8 string as Base64.
     *
     * @param string String to be encoded
     * @return encoded String, or the input if encoding fails
     */
    public static String encode(String string) {

        return encode(string, "UTF-8", Base64.DEFAULT);
    }

    /**
     * Encodes a UTF-8 string as Base64.
     *
     * @param string String to be encoded
     * @return encoded String, or the input if encoding fails
     */
    public static String encode(String string, int flags) {

        return encode(string, "UTF-8", flags);
    }

    /**
     * Encodes a string with the given charset as Base64.
     *
     * @param string String to be encoded
     * @return encoded String, or the input if encoding fails
     */
    public static String encode(String string, String encoding, int flags) {
        if (string == null)
            return string;
        String encoded = string;
        try {
            encoded = Base64.encodeToString(string
                    .getBytes(encoding), flags);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encoded;
    }

}
