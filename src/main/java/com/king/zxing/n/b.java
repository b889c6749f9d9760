/*
 * Chooses which rectangle of a frame to decode and passes it to the abstract c. The settings for
 * that choice are copied from the i config in the constructor.
 */
package com.king.zxing.n;

import android.graphics.Rect;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.king.zxing.i;
import com.king.zxing.j;

import java.util.Map;

public abstract class b extends c{

    Map<DecodeHintType,?> b_3;
    boolean c = true;
    private float d = 0.8f;
    private int e = 0;
    private int f = 0;

    i a;

    /**
     * With a null config, the hints come from j.d, c stays true, d stays 0.8 and both offsets stay
     * 0.
     */
    public b(i config) {
        this.a = config;
        if (config != null){
            b_3 = config.e();
            c = config.g();
            d = config.c();
            e = config.b();
            f = config.d();
        }else {
            b_3 = j.d;
        }
    }

    public abstract Result c(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height);

    /**
     * Order of choice: the whole frame if a.f() is true, else the non-null rectangle from a.a(),
     * else a centred square.
     */
    @Override
    public Result b(byte[] data, int width, int height) {

        if (a != null){

            if (a.f()){
                // 使用全屏进行识别
                return c(data,width,height,0,0,width,height);
            }

            Rect region = a.a();
            if (region != null){
                //使用自定义区域进行识别
                return c(data,width,height,region.left, region.top, region.width(), region.height());
            }



        }

        //识别中间的小块区域
        int size = (int) (Math.min(width,height) * d);
        // Example: for a 640x480 frame with d 0.8, size is (int)(480*0.8)=384, left is
        // (640-384)/2=128 plus e, and top is (480-384)/2=48 plus f.
        return c(data,width,height, (width - size)/ 2 + e,(height - size) / 2 + f, size, size);

    }

}
