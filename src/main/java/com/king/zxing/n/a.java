/*
 * Decoding contract: takes a g1 frame and a rotation value, and returns a ZXing Result.
 */
package com.king.zxing.n;

import androidx.camera.core.g1;

import com.google.zxing.Result;

public interface a {

    Result a(g1 imageProxy, int rotation);

}
