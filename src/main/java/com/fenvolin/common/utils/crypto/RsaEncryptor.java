/*
 * Encrypts bytes with an RSA public key that arrives as Base64 text of an X.509 key encoding,
 * using PKCS#1 v1.5 padding.
 */
package com.fenvolin.common.utils.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * @Description: RSA加密
 */
public abstract class RsaEncryptor extends Base64Utils {
    public static byte[] encryptRsa(byte[] decryptedData, String publicKeyStr) throws Exception {
        byte[] publicKeyBytes = Base64Utils.decodeBase64(publicKeyStr);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE. With PKCS#1 padding the input may be at most the key size
        // in bytes minus 11, so a 2048-bit key accepts up to 245 bytes.
        cipher.init(1, publicKey);
        return cipher.doFinal(decryptedData);
    }
}
