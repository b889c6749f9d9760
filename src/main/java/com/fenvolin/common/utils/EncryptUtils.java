/*
 * RSA-encrypts a string with a caller-supplied key and returns the ciphertext as single-line
 * Base64.
 */
package com.fenvolin.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.fenvolin.common.utils.crypto.RsaEncryptor;

public class EncryptUtils {

    /**
     * 加密后进行Base64编码
     */
    public static String encryptToBase64(String msg,String rsaKey) {
        String result;
        // Null or empty input yields an empty string rather than an exception, as does any
        // encryption failure.
        if(TextUtils.isEmpty(msg)){
            return "";
        }
        StringBuilder msgBuilder = new StringBuilder(msg);
        try {
                // getBytes with no argument uses the platform default charset.
                byte[] bytes = msgBuilder.toString().getBytes();
                bytes = RsaEncryptor.encryptRsa(bytes, rsaKey);
                result = Base64.encodeToString(bytes,
                        Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
        return result;
    }
}
