/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the ciphertext as Base64
 * text. The key and IV are the UTF-8 bytes of the given strings, so the key must encode to 16, 24
 * or 32 bytes and the IV to 16, or init throws.
 */
package com.fenvolin.common.utils.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */

public class AesEncryptor {
    public static String encryptAes(String content, String key, String iv) throws Exception {
        byte[] inData = content.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec spec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, spec);
        byte[] encryptBytes = cipher.doFinal(inData);
        // NO_WRAP keeps the Base64 output on a single line with no line breaks.
        return new String(Base64.encode(encryptBytes, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
