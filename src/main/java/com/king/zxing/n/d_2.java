/*
 * Decodes a cropped region with a single MultiFormatReader and stops at the first success. It
 * first tries the hybrid binarizer, then optionally the global histogram binarizer. When a config
 * exists, it can also retry with a clockwise-rotated frame and then with the inverted crop.
 */
package com.king.zxing.n;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.i;

public class d_2 extends b {

    MultiFormatReader g;


    public d_2() {
        this(null);
    }

    public d_2(i config) {
        super(config);
        e();
    }

    private void e() {
        g = new MultiFormatReader();
    }


    @Override
    public Result c(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        Result result = null;
        // An exception anywhere below skips the remaining retries, and the method returns result
        // as it stood.
        try{
           long start = System.currentTimeMillis();

            // decodeWithState uses the hints set here, and reset in finally clears the reader
            // after every call.
            g.setHints(b_3);

            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,dataWidth,dataHeight,
                    left,top,width,height,false);
            //首先使用HybridBinarizer识别
            result = d(source,c);
            // Retries need a config; with the no-argument constructor only the first pass runs.
            if (result == null && a != null){
                //竖屏角度再次识别
                if (result == null && a.j()){
                    // The crop maps into the rotated frame with left at dataHeight-top-height, top
                    // at left, and width and height swapped. Example: a 640x480 frame with a 384
                    // crop at 128,48 becomes a 480x640 frame with the crop at 48,128.
                    byte[] rotationData = new byte[data.length];
                    for (int y = 0; y < dataHeight; y++) {
                        for (int x = 0; x < dataWidth; x++) {
                            // Same clockwise rotation as in c; the crop is mapped into the
                            // coordinates of the rotated frame.
                            rotationData[x * dataHeight + dataHeight - y - 1] = data[x + y * dataWidth];
                        }
                    }
                    //顺时针旋转90度，width高度，height宽度
                    result = d(new PlanarYUVLuminanceSource(rotationData,
                            dataHeight,dataWidth,dataHeight - top - height,left,height,width,false),
                            a.k());

                }

                //反相识别
                if (result == null && a.h()){
                    // Inverts the unrotated crop so that light codes on dark backgrounds can be
                    // read.
                    result = d(source.invert(),a.i());
                }

            }

            if (result != null){
                long end = System.currentTimeMillis();
                com.king.zxing.q.b.a("Found barcode in " + (end - start) + " ms");
            }
        }catch (Exception e){

        }finally {
            g.reset();
        }

        return result;
    }

    /**
     * Tries HybridBinarizer first, and GlobalHistogramBinarizer only if that found nothing and
     * useHistogram is true. Decode exceptions become a null result.
     */
    private Result d(LuminanceSource source,boolean useHistogram) {
        Result result = null;
        try {
            result = g.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {

        }

        if (result == null && useHistogram){
            try {
                //GlobalHistogramBinarizer
                result = g.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (Exception e) {

            }
        }
        return result;
    }
}
