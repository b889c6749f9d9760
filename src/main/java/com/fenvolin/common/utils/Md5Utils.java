/*
 * Computes MD5 digests of strings and renders them as hex text.
 */
package com.fenvolin.common.utils;

import java.security.MessageDigest;

public class Md5Utils {

    public static String toHexString(byte[] keyData) {
        // Each byte becomes exactly two hex characters.
        int expectedStringLen = keyData.length * 2;
        StringBuffer sb = new StringBuffer(expectedStringLen);
        for (int i = 0; i < keyData.length; i++) {
            // Emits the high nibble, then the low nibble on the loop's second pass, because
            // twoHalf makes the loop run exactly twice. The mask undoes sign extension: byte 0xAF
            // becomes int 0xFFFFFFAF, shifts to 0x0FFFFFFA, masks to 10 and gives 'a', then 15
            // gives 'f'.
            int halfOfByte = (keyData[i] >>> 4) & 0x0F;
            int twoHalf = 0;
            do {
                if ((0 <= halfOfByte) && (halfOfByte <= 9)) {
                    sb.append((char) ('0' + halfOfByte));
                } else {
                    sb.append((char) ('a' + (halfOfByte - 10)));
                }
                halfOfByte = keyData[i] & 0x0F;
            } while (twoHalf++ < 1);
        }
        return sb.toString().toUpperCase();
    }

    public static String md5(String str) {
        String resultString = "";
        try {
            MessageDigest md = null;
            md = MessageDigest.getInstance("MD5");
            // Uses the platform default charset. The uppercase hex from toHexString is lowercased
            // below, so a digest comes back as 32 lowercase characters. On an exception the empty
            // initial value is returned.
            resultString = toHexString(md.digest(str.getBytes()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultString.toLowerCase();
    }
}
