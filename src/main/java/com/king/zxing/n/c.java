/*
 * Copies the first buffer of m() from a g1 frame into a byte array and hands it to the abstract b.
 * Any format other than YUV_420_888 returns null.
 */
package com.king.zxing.n;

import android.graphics.ImageFormat;

import androidx.camera.core.g1;

import com.google.zxing.Result;

import java.nio.ByteBuffer;

public abstract class c implements a{

    public abstract Result b(byte[] data, int width, int height);

    @Override
    public Result a(g1 imageProxy, int rotation) {
        if (imageProxy.getFormat() == ImageFormat.YUV_420_888){
            ByteBuffer buffer = imageProxy.m()[0].getBuffer();
            int size = buffer.remaining();
            int width = imageProxy.getWidth();
            int height = imageProxy.getHeight();
            byte[] data = new byte[size];
            buffer.get(data);

            //顺时针旋转
            if (rotation == 1){
                byte[] rotationData = new byte[size];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rotationData[x * height + height - y - 1] = data[x + y * width];
                    }
                }
                data = rotationData;
                return b(data, height, width);
            }
            return b(data, width, height);
        }else {
            com.king.zxing.q.b.g("imageFormat: " + imageProxy.getFormat());
        }

        return null;
    }





}
