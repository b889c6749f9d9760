package com.fenvolin.common.utils.crypto;

public abstract class Base64Utils {
    /**
     * Builds a new decoder on every call.
     */
    public static byte[] decodeBase64(String encodedData) throws Exception {
        return (new Decoder.Base64Decoder()).decode(encodedData);
    }
}
