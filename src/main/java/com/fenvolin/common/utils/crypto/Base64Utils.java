/*
 * Decodes Base64 text to bytes using Android's default flags; RsaEncryptor uses it to decode key
 * text.
 */
package com.fenvolin.common.utils.crypto;

public abstract class Base64Utils {
    public static byte[] decodeBase64(String encodedData) throws Exception {
        return android.util.Base64.decode(encodedData, android.util.Base64.DEFAULT);
    }
}
