/*
 * Stitches front and rear fisheye frames into one equirectangular panorama. Each frame is
 * projected by BitmapProjector.panoUIRotation with a 183° lens and a circle centered in the frame
 * with radius half its height. The front uses yaw 0 and the rear yaw π. The projections are
 * brought to one size and copied into pixel arrays. The output takes its middle half of columns
 * from the front, its outer quarters from the rear, and linearly blends two seam bands between
 * them.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import com.player.config2.ImageConfig;
import com.player.config2.RegionConfig;

public class PanoConverter {

    //进行Bitmap拼接操作
    public Bitmap blendPanorama(Bitmap frontPanorama, Bitmap rearPanorama) {
        Bitmap rectfimg_f_bitmap, rectfimg_b_bitmap;

        long start = System.currentTimeMillis();

        BitmapProjector bitmapProjector = new BitmapProjector();
        ImageConfig config_f = new ImageConfig();
        config_f.width = frontPanorama.getWidth();
        config_f.height = frontPanorama.getHeight();
        config_f.degree = 183;

        RegionConfig region_f = new RegionConfig();
        region_f.centerX = config_f.width / 2;
        region_f.centerY = config_f.height / 2;
        // index holds the circle radius, here half the frame height, matching how CircleDetector2
        // reads index as the radius.
        region_f.index = config_f.height / 2;
        region_f.yaw = 0.0f;
        region_f.pitch = 0.0f;
        region_f.roll = 0.0f;
        config_f.regions.add(region_f);


        rectfimg_f_bitmap = bitmapProjector.panoUIRotation(frontPanorama,config_f);

        ImageConfig config_b = new ImageConfig();
        config_b.width = rearPanorama.getWidth();
        config_b.height = rearPanorama.getHeight();
        config_b.degree = 183;

        RegionConfig region_b = new RegionConfig();
        region_b.centerX = config_b.width / 2;
        region_b.centerY = config_b.height / 2;
        region_b.index = config_b.height / 2;
        region_b.yaw = (float) Math.PI;
        region_b.pitch = 0.0f;
        region_b.roll = 0.0f;
        config_b.regions.add(region_b);

        rectfimg_b_bitmap = bitmapProjector.panoUIRotation(rearPanorama,config_b);

        // Only the wider projection is resized, to the other's width and height; equal widths
        // leave both as they are even if heights differ.
        if (rectfimg_f_bitmap.getWidth() < rectfimg_b_bitmap.getWidth()) {
            rectfimg_b_bitmap = resizeBitmap(rectfimg_b_bitmap, rectfimg_f_bitmap.getWidth(), rectfimg_f_bitmap.getHeight());
        } else if (rectfimg_f_bitmap.getWidth() > rectfimg_b_bitmap.getWidth()) {
            rectfimg_f_bitmap = resizeBitmap(rectfimg_f_bitmap, rectfimg_b_bitmap.getWidth(), rectfimg_b_bitmap.getHeight());
        }

        int width = rectfimg_f_bitmap.getWidth();
        // Output is 2:1, and the indexing below uses width as the row stride for both arrays, so
        // each projection must have width columns and at least width/2 rows.
        int height = width / 2;

        int[] front = new int[rectfimg_f_bitmap.getWidth() * rectfimg_f_bitmap.getHeight()];
        rectfimg_f_bitmap.getPixels(front, 0, rectfimg_f_bitmap.getWidth(), 0, 0, rectfimg_f_bitmap.getWidth(), rectfimg_f_bitmap.getHeight());
        // Each projected bitmap is recycled as soon as its pixels are copied and must not be used
        // afterwards.
        rectfimg_f_bitmap.recycle();
        int[] rear = new int[rectfimg_b_bitmap.getWidth() * rectfimg_b_bitmap.getHeight()];
        rectfimg_b_bitmap.getPixels(rear, 0, rectfimg_b_bitmap.getWidth(), 0, 0, rectfimg_b_bitmap.getWidth(), rectfimg_b_bitmap.getHeight());
        rectfimg_b_bitmap.recycle();

        int[] output = new int[width * height];
        // overlap is the half-width of each seam band, 1.5 degrees' worth of columns when the
        // height spans 180 degrees; width 2000 and height 1000 give (int)8.33 = 8.
        int overlap = (int)(3/2f * height / 180);
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                //  处理融合部分
                if (x > width * 1 / 4 + overlap && x < width * 3 / 4 - overlap) {
                    output[y * width + x] = front[y * width + x];
                } else {
                    if (x >= width * 1 / 4 - overlap && x <= width * 3 / 4 + overlap) {
                        //  处理边界
                        int minus = x - (width * 1 / 4 - overlap);
                        if (x > width / 2) {
                            minus = x - (width * 3 / 4 - overlap);
                        }
                        // alpha goes from 0 at a band's outer edge to 1 at its inner edge,
                        // mirrored on the right band; x = 500 gives minus 8 and alpha 0.5.
                        float alpha = minus * 1f / (overlap * 2f);
                        if (x > width / 2) {
                            alpha = 1 - alpha;
                        }
                        // alpha weights the front pixel and 1 − alpha the rear one.
                        int r = (int) interpolate(Color.red(rear[y * width + x]), Color.red(front[y * width + x]), alpha);
                        int g = (int) interpolate(Color.green(rear[y * width + x]), Color.green(front[y * width + x]), alpha);
                        int b = (int) interpolate(Color.blue(rear[y * width + x]), Color.blue(front[y * width + x]), alpha);
                        output[y * width + x] = Color.rgb(r, g, b);
                    } else {
                        output[y * width + x] = rear[y * width + x];
                    }
                }
            }
        }

        // RGB_565 drops alpha and keeps 5, 6 and 5 bits per channel, so blended colors are
        // quantized.
        Bitmap ret = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        ret.setPixels(output, 0, width, 0, 0, width, height);

        long end = System.currentTimeMillis();
        Log.e("convertPanoUIImageByRotaion", "end-start=" + (end - start));
        return ret;
    }
    //线性插值
    private float interpolate(int a, int b, float ratio) {
        // ratio 0 returns a and ratio 1 returns b.
        return a * (1 - ratio) + b * ratio;
    }
    //使用Canvas进行Bitmap缩放
    private Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // Stretches the whole source into the target size as a new RGB_565 bitmap; the source
        // bitmap is left as it is.
        Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height), null);

        return scaledBitmap;
    }

}
