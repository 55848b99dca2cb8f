/*
 * Turns fisheye and panorama bitmaps into new bitmaps, mostly by inverse mapping: each output
 * pixel is traced back to a source position, which is then read with bilinear interpolation or set
 * to black when it falls outside the lens circle. The public methods cover lens-model remapping
 * through DistortionMapper, a polar unwrap of one fisheye, cropping the lens circle, rotating an
 * equirectangular panorama, and building a 2:1 panorama from one or two fisheye images with
 * blended seams. Several conversions keep their ImageConfig, source pixel array and mapper in
 * instance fields that the private samplers read, so one instance must run only one conversion at
 * a time. Many methods recycle the input bitmap, and every public result is a new RGB_565 bitmap.
 */
package com.player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import com.player.config2.ImageConfig;
import com.player.config2.RegionConfig;
import com.player.core.AngleConverter;
import com.player.core.Rotation;
import com.player.core.Vector3;

public class BitmapProjector {

    Context context;

    /**
     * Config of the conversion in progress. distortBitmap, panoFromFisheyeConfig, fisheyeToRect,
     * equirectangularRotate and panoUIRotation set it at their start, and sampleBilinear reads it
     * for the row stride and bounds of pixels.
     */
    ImageConfig config;
    /**
     * Built from the active config before a mapping loop. distortBitmap calls undistortPoint or
     * inverseMapPoint on it, and stitchDualFisheye passes it to mapLensPoint.
     */
    DistortionMapper mapper;

    /**
     * Source image as packed ARGB ints in row-major order, with its stride taken from the active
     * config. It is filled from Bitmap.getPixels at the start of a conversion and read by
     * sampleBilinear and sampleBilinearConfig. Several methods null it at the end, so those
     * samplers work only while a conversion runs.
     */
    int[] pixels;

    public BitmapProjector(Context context) {
        this.context = context;
    }

    public BitmapProjector() {
    }

    /**
     * Bilinear sample of pixels at a fractional position, using config.width and config.height as
     * the layout. The caller must keep 0 <= x < width and 0 <= y < height, because the int casts
     * truncate and nothing checks the lower bounds. At the last column or row, a missing right or
     * bottom neighbour is replaced by the top-left pixel, so the edges never index past the array.
     */
    private int sampleBilinear(float x, float y) {
        int x1 = (int) x;
        int y1 = (int) y;

        int leftTop = pixels[y1 * config.width + x1];
        int rightTop = x1 + 1 < config.width ? pixels[y1 * config.width + x1 + 1] : leftTop;
        int leftBottom = y1 + 1 < config.height ? pixels[(y1 + 1) * config.width + x1] : leftTop;
        int rightBottom = (x1 + 1 < config.width) && (y1 + 1 < config.height) ? pixels[(y1 + 1) * config.width + x1 + 1] : leftTop;

        // s and t are the offsets inside the cell, and u and v are their complements. Each corner
        // weight is the product of the fractions from the opposite side, scaled by 256 and
        // truncated. For x = 10.25 and an integer y this gives s = 0.25, u = 0.75, v = 1 and t =
        // 0, so the top-left pixel gets 192, the top-right 64 and the bottom pair 0.
        float s = x - x1;
        float t = y - y1;
        float u = 1 - s;
        float v = 1 - t;

        int rtWeight = (int) (u * v * 256);
        int ltWeight = (int) (s * v * 256);
        int rbWeight = (int) (u * t * 256);
        int lbWeight = (int) (s * t * 256);

        // Each channel is extracted with a shift and mask, summed with the weights, then shifted
        // right by 8 to undo the 256 scale. With the weights above, a red of 100 on the left and
        // 200 on the right gives (100*192 + 200*64) >> 8 = 125.
        int a = (leftTop >> 24 & 255) * rtWeight + (rightTop >> 24 & 255) * ltWeight + (leftBottom >> 24 & 255) * rbWeight + (rightBottom >> 24 & 255) * lbWeight >> 8;
        int r = (leftTop >> 16 & 0xFF) * rtWeight + (rightTop >> 16 & 255) * ltWeight + (leftBottom >> 16 & 255) * rbWeight + (rightBottom >> 16 & 255) * lbWeight >> 8;
        int g = (leftTop >> 8 & 0xFF) * rtWeight + (rightTop >> 8 & 255) * ltWeight + (leftBottom >> 8 & 255) * rbWeight + (rightBottom >> 8 & 255) * lbWeight >> 8;
        int b = (leftTop & 0xFF) * rtWeight + (rightTop & 255) * ltWeight + (leftBottom & 255) * rbWeight + (rightBottom & 255) * lbWeight >> 8;

        // Channels are repacked in ARGB order; alpha is interpolated the same way as the colours.
        return (a << 24) | (r << 16) | (g << 8) | (b);
    }

    /**
     * Same interpolation as sampleBilinear, but it reads a caller-supplied array whose stride and
     * bounds come from srcConfig. This lets two source images be sampled in one loop without
     * touching the shared fields. srcPixels must have been filled with srcConfig.width as its
     * stride.
     */
    private int sampleBilinearFrom(float x, float y, int[] srcPixels, ImageConfig srcConfig) {
        int x1 = (int) x;
        int y1 = (int) y;

        int leftTop = srcPixels[y1 * srcConfig.width + x1];
        int rightTop = x1 + 1 < srcConfig.width ? srcPixels[y1 * srcConfig.width + x1 + 1] : leftTop;
        int leftBottom = y1 + 1 < srcConfig.height ? srcPixels[(y1 + 1) * srcConfig.width + x1] : leftTop;
        int rightBottom = (x1 + 1 < srcConfig.width) && (y1 + 1 < srcConfig.height) ? srcPixels[(y1 + 1) * srcConfig.width + x1 + 1] : leftTop;

        float s = x - x1;
        float t = y - y1;
        float u = 1 - s;
        float v = 1 - t;

        int rtWeight = (int) (u * v * 256);
        int ltWeight = (int) (s * v * 256);
        int rbWeight = (int) (u * t * 256);
        int lbWeight = (int) (s * t * 256);

        int a = (leftTop >> 24 & 255) * rtWeight + (rightTop >> 24 & 255) * ltWeight + (leftBottom >> 24 & 255) * rbWeight + (rightBottom >> 24 & 255) * lbWeight >> 8;
        int r = (leftTop >> 16 & 0xFF) * rtWeight + (rightTop >> 16 & 255) * ltWeight + (leftBottom >> 16 & 255) * rbWeight + (rightBottom >> 16 & 255) * lbWeight >> 8;
        int g = (leftTop >> 8 & 0xFF) * rtWeight + (rightTop >> 8 & 255) * ltWeight + (leftBottom >> 8 & 255) * rbWeight + (rightBottom >> 8 & 255) * lbWeight >> 8;
        int b = (leftTop & 0xFF) * rtWeight + (rightTop & 255) * ltWeight + (leftBottom & 255) * rbWeight + (rightBottom & 255) * lbWeight >> 8;

        return (a << 24) | (r << 16) | (g << 8) | (b);
    }

    /**
     * Reads the shared pixels field but takes width and height from srcConfig. fisheyeToPano and
     * stitchDualFisheye fill pixels using their local config's width as stride, so that config and
     * srcConfig must describe the same layout.
     */
    private int sampleBilinearConfig(float x, float y, ImageConfig srcConfig) {
        int x1 = (int) x;
        int y1 = (int) y;

        int leftTop = pixels[y1 * srcConfig.width + x1];
        int rightTop = x1 + 1 < srcConfig.width ? pixels[y1 * srcConfig.width + x1 + 1] : leftTop;
        int leftBottom = y1 + 1 < srcConfig.height ? pixels[(y1 + 1) * srcConfig.width + x1] : leftTop;
        int rightBottom = (x1 + 1 < srcConfig.width) && (y1 + 1 < srcConfig.height) ? pixels[(y1 + 1) * srcConfig.width + x1 + 1] : leftTop;

        float s = x - x1;
        float t = y - y1;
        float u = 1 - s;
        float v = 1 - t;

        int rtWeight = (int) (u * v * 256);
        int ltWeight = (int) (s * v * 256);
        int rbWeight = (int) (u * t * 256);
        int lbWeight = (int) (s * t * 256);

        int a = (leftTop >> 24 & 255) * rtWeight + (rightTop >> 24 & 255) * ltWeight + (leftBottom >> 24 & 255) * rbWeight + (rightBottom >> 24 & 255) * lbWeight >> 8;
        int r = (leftTop >> 16 & 0xFF) * rtWeight + (rightTop >> 16 & 255) * ltWeight + (leftBottom >> 16 & 255) * rbWeight + (rightBottom >> 16 & 255) * lbWeight >> 8;
        int g = (leftTop >> 8 & 0xFF) * rtWeight + (rightTop >> 8 & 255) * ltWeight + (leftBottom >> 8 & 255) * rbWeight + (rightBottom >> 8 & 255) * lbWeight >> 8;
        int b = (leftTop & 0xFF) * rtWeight + (rightTop & 255) * ltWeight + (leftBottom & 255) * rbWeight + (rightBottom & 255) * lbWeight >> 8;

        return (a << 24) | (r << 16) | (g << 8) | (b);
    }

    //投影方案
    public Bitmap createDistorted(Bitmap srcBitmap, String type, float paramA, float paramB, float paramC, float paramD) {
        // Builds a one-region config covering the whole bitmap, with the region centre at the
        // integer midpoint (a 1001 x 801 bitmap gives 500, 400) and the four parameters copied in.
        // It then hands over to distortBitmap, which recycles srcBitmap. type must be non-null
        // because distortBitmap calls equals on it.
        ImageConfig config = new ImageConfig();
        RegionConfig region = new RegionConfig();
        config.regions.add(region);
        config.width = srcBitmap.getWidth();
        config.height = srcBitmap.getHeight();
        config.regions.get(0).centerX = config.width / 2;
        config.regions.get(0).centerY = config.height / 2;
        config.type = type;
        config.regions.get(0).paramA = paramA;
        config.regions.get(0).paramB = paramB;
        config.regions.get(0).paramC = paramC;
        config.regions.get(0).paramD = paramD;
        return distortBitmap(srcBitmap, config);
    }

    /**
     * Produces an image of the same size by asking the mapper, for every destination pixel, which
     * source position it comes from: type "wangle" uses undistortPoint and any other type uses
     * inverseMapPoint. Width and height come from imageConfig rather than from the bitmap, and
     * Bitmap.getPixels throws if they exceed the bitmap's size.
     */
    public Bitmap distortBitmap(Bitmap bitmap, ImageConfig imageConfig) {
        this.config = imageConfig;

        int srcW = config.width;
        int srcH = config.height;

        pixels = new int[config.width * config.height];
        bitmap.getPixels(pixels, 0, config.width, 0, 0, config.width, config.height);
        // The input is recycled right after its pixels are copied, so the caller must not use it
        // after this call.
        bitmap.recycle();

        mapper = new DistortionMapper(config);

        int[] result = new int[srcW * srcH];

        long starttime = System.currentTimeMillis();

        for (int y = 0; y < srcH; y++) {
            for (int x = 0; x < srcW; x++) {
                PointF p = null;
                // config.type is compared on every pixel, so a null type throws here.
                if (config.type.equals("wangle")) {
                    p = mapper.undistortPoint(x, y);
                } else {
                    p = mapper.inverseMapPoint(x, y);
                }
                // 先判断转换之后的坐标是否超出原始坐标范围
                if (p.x < 0 || p.x >= config.width || p.y < 0 || p.y >= config.height) {
                    // A destination pixel whose source lies outside the image is skipped and keeps
                    // the array default 0, which comes out black in the RGB_565 output.
                    continue;
                }
                // When the mapped x equals the row index, the pixel copies its already written
                // left neighbour. When the mapped y equals the column index, it copies the pixel
                // above. Both cases reuse values from earlier iterations, so the loops must keep
                // running row by row, left to right.
                if (y == p.x && x > 0) {
                    result[y * srcW + x] = result[config.width * y + x - 1];
                } else if (x == p.y && y > 0) {
                    result[y * srcW + x] = result[(y - 1) * config.width + x];
                } else {
                    // Any other in-range source position is interpolated from the shared pixels
                    // array.
                    result[y * srcW + x] = sampleBilinear(p.x, p.y);
                }
            }
        }

        // Dropping the reference lets the source copy be collected; sampleBilinear must not be
        // called after this point.
        pixels = null;
        Log.e("convertDistortBitmap", "end-start=" + (System.currentTimeMillis() - starttime));

        // RGB_565 drops alpha and reduces each colour channel to 5 or 6 bits.
        Bitmap finalBmp = Bitmap.createBitmap(srcW, srcH, Bitmap.Config.RGB_565);
        finalBmp.setPixels(result, 0, srcW, 0, 0, srcW, srcH);

        return finalBmp;
    }

    /**
     * Same as panoFromFisheyeFlag with mirroring off.
     */
    public Bitmap panoFromFisheye(Bitmap bitmap, int distortFullMode) {
        return panoFromFisheyeFlag(bitmap, distortFullMode, false);
    }

    /**
     * Fresh config sized from the bitmap, with the given mode stored as device. Every other field
     * keeps its ImageConfig default until calibrate runs.
     */
    public Bitmap panoFromFisheyeFlag(Bitmap bitmap, int distortFullMode, boolean transversalMirror) {
        ImageConfig imageConfig = new ImageConfig();
        imageConfig.width = bitmap.getWidth();
        imageConfig.height = bitmap.getHeight();
        imageConfig.device = distortFullMode;
        return panoFromFisheyeConfig(bitmap, imageConfig, transversalMirror);
    }

    /**
     * Unwraps the lens circle into a rectangle in polar form: output column x is an angle around
     * the region centre, and output row y is a distance from it in source pixels. The bitmap is
     * not recycled here.
     */
    public Bitmap panoFromFisheyeConfig(Bitmap bitmap, ImageConfig imageConfig, boolean transversalMirror) {
        this.config = imageConfig;

        long starttime = System.currentTimeMillis();

        mapper = new DistortionMapper(config);
        // calibrate runs before the region's index and centre and config.degree are read below.
        config.calibrate(bitmap);

        pixels = new int[config.width * config.height];
        bitmap.getPixels(pixels, 0, config.width, 0, 0, config.width, config.height);

        float fov = (float) (config.degree * Math.PI / 180.0);
        int srcW = config.width;
        int srcH = config.height;

        // The region's index serves as the lens radius in source pixels.
        int radius = config.regions.get(0).index;
        // Output height is the radius scaled by (pi/2)/fov, truncated and doubled so it stays
        // even. With radius 500 and degree 180 the bracket is close to 500, so dstH is about 1000
        // and dstW twice that.
        int dstH = (int) (2 * radius / fov * Math.PI / 2) * 2;
        int dstW = dstH * 2;

        int centerX = config.regions.get(0).centerX;
        int centerY = config.regions.get(0).centerY;

        // angleX is taken from the full height before mirroring shrinks dstH, so the dstW = 2*dstH
        // columns still span a full 2*pi turn. In a 1000-row output, column 500 sits at angle
        // pi/2.
        float angleX = (float) (Math.PI / dstH);
        float cos, sin;
        // With mirroring the output is cut to radius rows, keeping only distances 0 to radius-1.
        if (transversalMirror) {
            dstH = radius;
        }
        int[] result = new int[dstW * dstH];
        for (int x = 0; x < dstW; x++) {
            float angle = x * angleX;
            cos = (float) Math.cos(angle);
            sin = (float) Math.sin(angle);

            for (int y = 0; y < dstH; y++) {
                // Rows beyond the radius would read outside the lens circle, so they stay 0.
                if (y > radius) {
                    continue;
                }
                // The source point lies y pixels from the centre along the column's angle; points
                // outside the bitmap are skipped and stay 0.
                float src_x = centerX + cos * y;
                float src_y = centerY + sin * y;
                if (src_x < 0 || src_y < 0 || src_x >= srcW || src_y >= srcH) {
                    continue;
                }
                // Columns are written right to left, so increasing angle runs leftward in the
                // output.
                result[y * dstW + (dstW - 1 - x)] = sampleBilinear(src_x, src_y);
            }
        }
        pixels = null;
        Bitmap finalBmp = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.RGB_565);
        finalBmp.setPixels(result, 0, dstW, 0, 0, dstW, dstH);

        starttime = System.currentTimeMillis() - starttime;
        Log.e("convertPanoFromFisherimage", "end-start=" + starttime);

        return finalBmp;
    }

    /**
     * 鱼眼图像转矩形
     */
    public Bitmap fisheyeToRect(Bitmap srcBitmap, int distortFullMode) {
        // Cuts the square around the lens circle out of the source and blacks out everything
        // farther than the radius from the output centre. The source is drawn through a Canvas
        // rather than sampled, and it is not recycled.
        long starttime = System.currentTimeMillis();
        config = new ImageConfig();
        config.width = srcBitmap.getWidth();
        config.height = srcBitmap.getHeight();
        config.device = distortFullMode;
        config.type = "sphere";
        // calibrate fills the region whose centre and index drive the crop below.
        config.calibrate(srcBitmap);

        // The side is the circle's diameter, clamped to the bitmap size; a radius of 600 on a 1000
        // x 1000 image gives a 1000 x 1000 output.
        int dstH = config.regions.get(0).index * 2;
        int dstW = config.regions.get(0).index * 2;
        if (dstH > config.height) {
            dstH = config.height;
        }
        if (dstW > config.width) {
            dstW = config.width;
        }

        Bitmap finalBmp = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(finalBmp);
        // Top-left corner of the circle's bounding box, clamped at 0. When the centre lies closer
        // to the top or left edge than the radius, the crop starts at the edge instead of padding.
        int startX = config.regions.get(0).centerX - config.regions.get(0).index;
        int startY = config.regions.get(0).centerY - config.regions.get(0).index;
        if (startX < 0) {
            startX = 0;
        }
        if (startY < 0) {
            startY = 0;
        }
        // rect1 is the source area and rect2 the full output; their sizes match, so drawBitmap
        // copies without scaling.
        Rect rect1 = new Rect(startX, startY, startX + dstW, startY + dstH);
        Rect rect2 = new Rect(0, 0, dstW, dstH);
        canvas.drawBitmap(srcBitmap, rect1, rect2, null);
        for (int height = 0; height < finalBmp.getHeight(); height++) {
            for (int width = 0; width < finalBmp.getWidth(); width++) {
                // Distance from the output centre, using integer halves of the size; a 1000 x 1000
                // output has its centre at (500, 500).
                float r = (float) Math.abs(Math.sqrt((height - (finalBmp.getHeight() / 2)) * (height - (finalBmp.getHeight() / 2)) + (width - (finalBmp.getWidth() / 2)) * (width - (finalBmp.getWidth() / 2))));
                // Pixels farther than the region's index are painted black one at a time with
                // setPixel.
                if (r > config.regions.get(0).index) {
                    finalBmp.setPixel(width, height, Color.BLACK);
                }
            }
        }
        starttime = System.currentTimeMillis() - starttime;
        Log.e("convertFisheyeToRect", "end-start=" + starttime);
        return finalBmp;
    }

    /**
     * 全景图旋转算法
     */
    public Bitmap equirectangularRotate(Bitmap srcBitmap) {
        // Rotates an equirectangular panorama on the sphere by a fixed axis-angle rotation. Each
        // output pixel becomes a direction, which is rotated, turned back into longitude and
        // latitude, and sampled from the source. The output has the same size as the input, and
        // the input is recycled.
        long starttime = System.currentTimeMillis();
        config = new ImageConfig();
        int srcW = srcBitmap.getWidth();
        int srcH = srcBitmap.getHeight();
        config.width = srcW;
        config.height = srcH;
        pixels = new int[srcW * srcH];
        srcBitmap.getPixels(pixels, 0, srcW, 0, 0, srcW, srcH);
        srcBitmap.recycle();

        // The fixed axis (1, 1, 1) and amount 239.5 go to AngleConverter.fromAxisAngle; the
        // rotation is built once and reused for every pixel.
        Vector3 sphereRotateAxis = new Vector3(1.0f, 1.0f, 1.0f);
        float sphereRotateQuaternion = 239.5f;

        Rotation rotateQuat = AngleConverter.fromAxisAngle(sphereRotateAxis, sphereRotateQuaternion);
        int[] result = new int[srcW * srcH];
        for (int i = 0; i < srcW; i++) {
            for (int j = 0; j < srcH; j++) {
                // Column i gives longitude 2*pi*i/srcW, so i = srcW/2 is pi. Row j gives latitude
                // pi*(2j/srcH - 1)/2, running from -pi/2 at row 0 through 0 at the middle row.
                float angleX = (float) (2.0 * Math.PI * (1 * (i / (float) srcW)));//转换为弧度
                float angleY = (float) (Math.PI * ((2 * (j / (float) srcH)) - 1) / 2);//转换为弧度
                float[] angles = new float[]{angleX, angleY};
                float[] cartesian = AngleConverter.sphericalToCartesian(angles);
                Vector3 sphereNormal = new Vector3(cartesian[0], cartesian[1], cartesian[2]);

                sphereNormal = AngleConverter.rotate(rotateQuat, sphereNormal);
                float[] quaternion = new float[]{sphereNormal.x, sphereNormal.y, sphereNormal.z};
                float[] quaternionResult = AngleConverter.cartesianToSpherical(quaternion);
                // The rotated direction maps back to pixels with x = longitude/(2*pi) * srcW and y
                // = (1 - 2*latitude/pi) * srcH/2. So latitude pi/2 lands on row 0, latitude 0 on
                // the middle row, and -pi/2 on row srcH.
                float x = (float) (quaternionResult[0] / (Math.PI * 2)) * srcW;
                //计算出每个像素的y值相对于全景图的偏移位置
                float y = (float) (1 - ((quaternionResult[1] * 2f) / Math.PI)) * srcH / 2f;
                // Clamping keeps the sample inside the image. A y of exactly srcH is pulled back
                // to srcH-1, where the sampler substitutes the top-left neighbour for the missing
                // row.
                if (x < 0) {
                    x = 0;
                }
                if (y < 0) {
                    y = 0;
                }
                if (x >= srcW) {
                    x = srcW - 1;
                }
                if (y >= srcH) {
                    y = srcH - 1;
                }
                result[j * srcW + i] = sampleBilinear(x, y);
            }
        }
        pixels = null;
        Bitmap finalBmp = Bitmap.createBitmap(srcW, srcH, Bitmap.Config.RGB_565);
        finalBmp.setPixels(result, 0, srcW, 0, 0, srcW, srcH);
        starttime = System.currentTimeMillis() - starttime;
        Log.e("convertImgeToRolate", "end-start=" + starttime);
        return finalBmp;
    }

    /**
     * Builds an equirectangular panorama from one fisheye. For each output pixel it casts a ray,
     * rotates it by the first region's yaw, pitch and roll, and projects it into the lens circle
     * with a linear angle-to-radius model. The config is calibrated from the bitmap first, and the
     * bitmap is recycled.
     */
    public Bitmap panoUIRotation(Bitmap bm, ImageConfig myConfig) {
        long starttime = System.currentTimeMillis();

        myConfig.calibrate(bm);
        this.config = myConfig;
        int srcWidth = config.width;//原始图像的宽
        int srcHeight = config.height;//原始图像的高

        float fov = (float) (config.degree * Math.PI / 180f);//矫正后的鱼眼图像的角度
        float radius = config.regions.get(0).index;//鱼眼图像半径
        // Same size rule as panoFromFisheyeConfig, with twoCircleW as the height and twice it as
        // the width, capped at 1024 x 512. With radius 500 and degree 180 the uncapped width is
        // about 2000, so the cap applies.
        int twoCircleW = (int) (2.0F * radius / fov * Math.PI / 2) * 2;
        int dstW = twoCircleW * 2;
        int dstH = twoCircleW;
        if (dstW > 1024) {
            dstW = 1024;
            dstH = 512;
        }//输出图像的宽
        int centerX = config.regions.get(0).centerX;//鱼眼图像中心点
        int centerY = config.regions.get(0).centerY;//鱼眼图像中心点
        // The calibrated config's width sets the stride of pixels, which sampleBilinear reads
        // through config.
        pixels = new int[srcWidth * srcHeight];
        bm.getPixels(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        bm.recycle();

        // Axes for the three rotations, reused for every pixel. dir is a single mutable vector
        // that computeRay overwrites and returns.
        Vector3 up = new Vector3(0.0F, 0.0F, -1.0F);
        Vector3 left = new Vector3(-1.0F, 0.0F, 0.0F);
        Vector3 back = new Vector3(0.0F, -1.0F, 0.0F);
        Vector3 dir = new Vector3();

        // ViewDirection is sized to the output so updateFromPosition can turn an output pixel into
        // a direction.
        ViewDirection vdir = new ViewDirection(dstW, dstH);
        int[] result = new int[dstW * dstH];
        //像素位置（x，y）
        //已知中心点位置为（centerX，Y），计算从圆心到对应像素的角度 angle/（2*PI）= 点到圆心的距离/半径
        //已知角度angle(arctan (point.y - center.y)/(point.x - center.x))
        //计算角度到新的鱼眼像素的映射关系
        for (int x = 0; x < dstW; x++) {
            // For each ray, magnitude is the ray's angle from the +y axis divided by half the
            // field of view, so 0 is the lens centre and 1 is the edge of the circle. With fov 190
            // degrees, a ray 95 degrees off axis gives 1 and one 47.5 degrees off gives 0.5. theta
            // is the ray's angle in the x-z plane.
            for (int y = 0; y < dstH; y++) {
                //图片全景旋转处理算法（根据使用者的角度根据投影原理重新计算图像）
                Vector3 vmag = computeRay(dir, vdir, config.regions.get(0), x, y, up, left, back);
                //根据姿态角求解出输出点位对应的原始图像的坐标点位
                float magnitude = (float) (2 * Math.atan2(Math.sqrt(vmag.x * vmag.x + vmag.z * vmag.z), vmag.y) / fov);
                // 根据用户视线方向计算映射点所在位置的原始鱼眼图像的具体位置
                float theta = (float) Math.atan2(vmag.z, vmag.x);
                //计算当前几何中心点在原始坐标系下的位置
                float center_x = centerX;
                float center_y = centerY;

                // This reduces to centre + magnitude*radius*cos(theta), and likewise with sin for
                // y. Magnitude 0.5 with theta 0, radius 500 and centre (960, 540) gives (1210,
                // 540).
                float src_x = (float) ((1.0f + magnitude * Math.cos(theta)) * 0.5f * radius * 2f + (center_x - radius));
                float src_y = (float) ((1.0f + magnitude * Math.sin(theta)) * 0.5f * radius * 2f + (center_y - radius));
                float distance_x = src_x - center_x;
                float distance_y = src_y - center_y;
                float distance = (float) Math.sqrt(distance_x * distance_x + distance_y * distance_y);
                // Points beyond the radius are black. A point inside must also have 1 <= src <=
                // size-2 on both axes, which leaves room for the sampler's right and bottom
                // neighbours; anything else is black too.
                if (distance > radius) {
                    result[y * dstW + x] = Color.BLACK;
                } else if (!(src_x > config.width - 2) && !(src_y > config.height - 2)) {
                    if (!(src_x < 1) && !(src_y < 1)) {
                        result[y * dstW + x] = sampleBilinear(src_x, src_y);
                    } else {
                        result[y * dstW + x] = Color.BLACK;
                    }
                } else {
                    result[y * dstW + x] = Color.BLACK;
                }
            }
        }
        // Releases the source copy; result already holds a value for every output pixel.
        pixels = null;
        Bitmap finalBmp = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.RGB_565);
        finalBmp.setPixels(result, 0, dstW, 0, 0, dstW, dstH);
        Log.e("convertPanoUIImageByRotaion", "end-start=" + (System.currentTimeMillis() - starttime));
        return finalBmp;
    }

    //定义鱼眼图像的角度区间，这里取190度
    public Bitmap stitchFisheyePair(Bitmap bmpup, Bitmap bmpdown) {
        // Stitches two separate 190-degree fisheye bitmaps into one equirectangular panorama. The
        // upper lens fills the middle of the output, the lower lens (turned by yaw pi) fills the
        // outer quarters, and bands around the quarter lines are blended. The bitmaps that get
        // sampled, resized copies where made, are recycled once their pixels are copied.
        long starttime = System.currentTimeMillis();

        // Each lens config starts with the centre at the bitmap middle and a radius of half the
        // height. computeRay passes these angles to rotateVector unconverted, so the lower lens's
        // yaw is given in radians here.
        ImageConfig bmpUpConfig = createLensConfig(bmpup, 190, 0, 0.0f, 0.0f);
        ImageConfig bmpDownConfig = createLensConfig(bmpdown, 190, (float) Math.PI, 0.0f, 0.0f);
        bmpUpConfig.calibrate(bmpup);
        bmpDownConfig.calibrate(bmpdown);

        // The lens with the larger radius is scaled down so both radii match, because the loop
        // below uses the upper lens's radius for both. Radii 600 and 480 give scale 0.8, so a 1200
        // x 1200 upper image becomes 960 x 960 with radius 480 and centre (480, 480).
        if (bmpUpConfig.regions.get(0).index > bmpDownConfig.regions.get(0).index) {
            float scale = 1.0f * bmpDownConfig.regions.get(0).index / bmpUpConfig.regions.get(0).index;
            bmpUpConfig.width = (int) (bmpUpConfig.width * scale);
            bmpUpConfig.height = (int) (bmpUpConfig.height * scale);
            bmpUpConfig.regions.get(0).centerX = (int) (bmpUpConfig.regions.get(0).centerX * scale);
            bmpUpConfig.regions.get(0).centerY = (int) (bmpUpConfig.regions.get(0).centerY * scale);
            bmpUpConfig.regions.get(0).index = (int) (bmpUpConfig.regions.get(0).index * scale);
            bmpup = resizeBitmap(bmpup, bmpUpConfig.width, bmpUpConfig.height);
        } else if (bmpUpConfig.regions.get(0).index < bmpDownConfig.regions.get(0).index) {
            float scale = 1.0f * bmpUpConfig.regions.get(0).index / bmpDownConfig.regions.get(0).index;
            bmpDownConfig.width = (int) (bmpDownConfig.width * scale);
            bmpDownConfig.height = (int) (bmpDownConfig.height * scale);
            bmpDownConfig.regions.get(0).centerX = (int) (bmpDownConfig.regions.get(0).centerX * scale);
            bmpDownConfig.regions.get(0).centerY = (int) (bmpDownConfig.regions.get(0).centerY * scale);
            bmpDownConfig.regions.get(0).index = (int) (bmpDownConfig.regions.get(0).index * scale);
            bmpdown = resizeBitmap(bmpdown, bmpDownConfig.width, bmpDownConfig.height);
        }

        // Sizes after any resize; they set the strides of the two pixel arrays.
        int srcUpWidth = bmpUpConfig.width;
        int srcUpHeight = bmpUpConfig.height;
        int srcDownWidth = bmpDownConfig.width;
        int srcDownHeight = bmpDownConfig.height;

        float fov = (float) (bmpUpConfig.degree * Math.PI / 180f);//矫正后的鱼眼图像的角度
        float radius = bmpUpConfig.regions.get(0).index;//鱼眼图像半径
        // Output size follows the same rule as panoUIRotation, using the upper lens's degree and
        // radius and capped at 1024 x 512.
        int twoCircleW = (int) (2.0F * radius / fov * Math.PI / 2) * 2;
        int dstW = twoCircleW * 2;
        int dstH = twoCircleW;
        if (dstW > 1024) {
            dstW = 1024;
            dstH = 512;
        }//输出图像的宽

        int upCenterX = bmpUpConfig.regions.get(0).centerX;//鱼眼图像中心点
        int upCenterY = bmpUpConfig.regions.get(0).centerY;//鱼眼图像中心点
        int downCenterX = bmpDownConfig.regions.get(0).centerX;//鱼眼图像中心点
        int downCenterY = bmpDownConfig.regions.get(0).centerY;//鱼眼图像中心点

        // Both pixel arrays are locals, so this method leaves the shared config and pixels fields
        // untouched and samples through sampleBilinearFrom.
        int[] bmpUpPixels = new int[srcUpWidth * srcUpHeight];
        bmpup.getPixels(bmpUpPixels, 0, srcUpWidth, 0, 0, srcUpWidth, srcUpHeight);
        bmpup.recycle();

        int[] bmpDownPixels = new int[srcDownWidth * srcDownHeight];
        bmpdown.getPixels(bmpDownPixels, 0, srcDownWidth, 0, 0, srcDownWidth, srcDownHeight);
        bmpdown.recycle();

        Vector3 up = new Vector3(0.0F, 0.0F, -1.0F);
        Vector3 left = new Vector3(-1.0F, 0.0F, 0.0F);
        Vector3 back = new Vector3(0.0F, -1.0F, 0.0F);
        Vector3 dir = new Vector3();

        ViewDirection vdir = new ViewDirection(dstW, dstH);
        int[] result = new int[dstW * dstH];
        //像素位置（x，y）
        //已知中心点位置为（centerX，Y），计算从圆心到对应像素的角度 angle/（2*PI）= 点到圆心的距离/半径
        //已知角度angle(arctan (point.y - center.y)/(point.x - center.x))
        //计算角度到新的鱼眼像素的映射关系
        int dangle = 10;// 重叠区域的视图夹角
        // correctArc is half the overlap angle in output pixels, with the height standing for 180
        // degrees: dangle 10 and dstH 512 give 5*512/180 = 14.2, truncated to 14.
        int correctArc = (int) (dangle / 2f * dstH / (180f));
        for (int x = 0; x < dstW; x++) {
            for (int y = 0; y < dstH; y++) {
                // Columns strictly between W/4 + correctArc and 3W/4 - correctArc use only the
                // upper lens; with W 1024 that is columns 271 to 753.
                if (x > dstW * 1 / 4 + correctArc && x < dstW * 3 / 4 - correctArc) {
                    //上缩
                    //图片全景旋转处理算法（根据使用者的角度根据投影原理重新计算图像）
                    Vector3 vmag = computeRay(dir, vdir, bmpUpConfig.regions.get(0), x, y, up, left, back);
                    //根据姿态角求解出输出点位对应的原始图像的坐标点位
                    float magnitude = (float) (2 * Math.atan2(Math.sqrt(vmag.x * vmag.x + vmag.z * vmag.z), vmag.y) / fov);
                    // 根据用户视线方向计算映射点所在位置的原始鱼眼图像的具体位置
                    float theta = (float) Math.atan2(vmag.z, vmag.x);
                    //计算当前几何中心点在原始坐标系下的位置
                    float center_x = upCenterX;
                    float center_y = upCenterY;

                    float src_x = (float) ((1.0f + magnitude * Math.cos(theta)) * 0.5f * radius * 2f + (center_x - radius));
                    float src_y = (float) ((1.0f + magnitude * Math.sin(theta)) * 0.5f * radius * 2f + (center_y - radius));
                    float distance_x = src_x - center_x;
                    float distance_y = src_y - center_y;
                    float distance = (float) Math.sqrt(distance_x * distance_x + distance_y * distance_y);
                    if (distance > radius) {
                        result[y * dstW + x] = Color.BLACK;
                    } else if (!(src_x > bmpUpConfig.width - 2) && !(src_y > bmpUpConfig.height - 2)) {
                        if (!(src_x < 1) && !(src_y < 1)) {
                            result[y * dstW + x] = sampleBilinearFrom(src_x, src_y, bmpUpPixels, bmpUpConfig);
                        } else {
                            result[y * dstW + x] = Color.BLACK;
                        }
                    } else {
                        result[y * dstW + x] = Color.BLACK;
                    }
                } else if (x < dstW * 1 / 4 - correctArc || x > dstW * 3 / 4 + correctArc) {
                    //下缩
                    Vector3 vmag = computeRay(dir, vdir, bmpDownConfig.regions.get(0), x, y, up, left, back);
                    //根据姿态角求解出输出点位对应的原始图像的坐标点位
                    float magnitude = (float) (2 * Math.atan2(Math.sqrt(vmag.x * vmag.x + vmag.z * vmag.z), vmag.y) / fov);
                    // 根据用户视线方向计算映射点所在位置的原始鱼眼图像的具体位置
                    float theta = (float) Math.atan2(vmag.z, vmag.x);
                    //计算当前几何中心点在原始坐标系下的位置
                    float center_x = downCenterX;
                    float center_y = downCenterY;

                    // Columns below W/4 - correctArc or above 3W/4 + correctArc (0 to 241 and 783
                    // to 1023 for W 1024) use the lower lens, with the same projection and bounds
                    // rules.
                    float src_x = (float) ((1.0f + magnitude * Math.cos(theta)) * 0.5f * radius * 2f + (center_x - radius));
                    float src_y = (float) ((1.0f + magnitude * Math.sin(theta)) * 0.5f * radius * 2f + (center_y - radius));
                    float distance_x = src_x - center_x;
                    float distance_y = src_y - center_y;
                    float distance = (float) Math.sqrt(distance_x * distance_x + distance_y * distance_y);
                    if (distance > radius) {
                        result[y * dstW + x] = Color.BLACK;
                    } else if (!(src_x > bmpDownConfig.width - 2) && !(src_y > bmpDownConfig.height - 2)) {
                        if (!(src_x < 1) && !(src_y < 1)) {
                            result[y * dstW + x] = sampleBilinearFrom(src_x, src_y, bmpDownPixels, bmpDownConfig);
                        } else {
                            result[y * dstW + x] = Color.BLACK;
                        }
                    } else {
                        result[y * dstW + x] = Color.BLACK;
                    }
                } else {
                    //check two images for lerp blend
                    Vector3 vmag = computeRay(dir, vdir, bmpUpConfig.regions.get(0), x, y, up, left, back);
                    //根据姿态角求解出输出点位对应的原始图像的坐标点位
                    float magnitude = (float) (2 * Math.atan2(Math.sqrt(vmag.x * vmag.x + vmag.z * vmag.z), vmag.y) / fov);
                    // 根据用户视线方向计算映射点所在位置的原始鱼眼图像的具体位置
                    float theta = (float) Math.atan2(vmag.z, vmag.x);
                    //计算当前几何中心点在原始坐标系下的位置
                    float center_x = upCenterX;
                    // The remaining columns, 242 to 270 and 754 to 782 for W 1024, form the
                    // overlap bands. Both lenses are projected there, and each point's distance
                    // from its own centre decides which source is used.
                    float center_y = upCenterY;

                    float src_x = (float) ((1.0f + magnitude * Math.cos(theta)) * 0.5f * radius * 2f + (center_x - radius));
                    float src_y = (float) ((1.0f + magnitude * Math.sin(theta)) * 0.5f * radius * 2f + (center_y - radius));
                    float distance_x = src_x - center_x;
                    float distance_y = src_y - center_y;
                    float up_distance = (float) Math.sqrt(distance_x * distance_x + distance_y * distance_y);


                    //下缩
                    vmag = computeRay(dir, vdir, bmpDownConfig.regions.get(0), x, y, up, left, back);
                    //根据姿态角求解出输出点位对应的原始图像的坐标点位
                    magnitude = (float) (2 * Math.atan2(Math.sqrt(vmag.x * vmag.x + vmag.z * vmag.z), vmag.y) / fov);
                    // 根据用户视线方向计算映射点所在位置的原始鱼眼图像的具体位置
                    theta = (float) Math.atan2(vmag.z, vmag.x);

                    //计算当前几何中心点在原始坐标系下的位置
                    center_x = downCenterX;
                    center_y = downCenterY;

                    // The lower lens's point reuses the upper radius, which matches only because
                    // the two radii were equalised above.
                    float src_x_other = (float) ((1.0f + magnitude * Math.cos(theta)) * 0.5f * radius * 2f + (center_x - radius));
                    float src_y_other = (float) ((1.0f + magnitude * Math.sin(theta)) * 0.5f * radius * 2f + (center_y - radius));
                    distance_x = src_x_other - center_x;
                    distance_y = src_y_other - center_y;
                    float down_distance = (float) Math.sqrt(distance_x * distance_x + distance_y * distance_y);

                    // If only one lens covers the direction, that lens is sampled. If neither
                    // does, or a distance equals the radius exactly, the pixel keeps the default
                    // 0.
                    if (up_distance > radius && down_distance < radius) {
                        result[y * dstW + x] = sampleBilinearFrom(src_x_other, src_y_other, bmpDownPixels, bmpDownConfig);
                    } else if (up_distance < radius && down_distance > radius) {
                        result[y * dstW + x] = sampleBilinearFrom(src_x, src_y, bmpUpPixels, bmpUpConfig);
                    } else if (up_distance < radius && down_distance < radius) {
                        int upPixel = sampleBilinearFrom(src_x, src_y, bmpUpPixels, bmpUpConfig);
                        int downPixel = sampleBilinearFrom(src_x_other, src_y_other, bmpDownPixels, bmpDownConfig);
                        //do interpolation
                        int intervalX = x - (dstW * 1 / 4 - correctArc);
                        if (x > dstW / 2) {
                            intervalX = x - (dstW * 3 / 4 - correctArc);
                        }
                        float s = 1.0f * intervalX / (correctArc * 2);
                        if (x > dstW / 2)
                            s = 1 - s;
                        // lerp(down, up, s) returns the lower lens's colour at s = 0 and the upper
                        // lens's at s = 1. Each band therefore fades from the lower lens on its
                        // outer side to the upper lens on the middle side. Color.rgb sets alpha to
                        // 255.
                        int color = Color.rgb((int) lerp(Color.red(downPixel), Color.red(upPixel), s),
                                (int) lerp(Color.green(downPixel), Color.green(upPixel), s),
                                (int) lerp(Color.blue(downPixel), Color.blue(upPixel), s));

                        result[y * dstW + x] = color;
                    }
                }
            }
        }

        Bitmap finalBmp = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.RGB_565);
        finalBmp.setPixels(result, 0, dstW, 0, 0, dstW, dstH);
        Log.e("convertFisheyeToPanoByRotaion", "end-start=" + (System.currentTimeMillis() - starttime));
        return finalBmp;
    }

    /**
     * Builds an equirectangular panorama from one bitmap holding two lens regions. Region 1 fills
     * the middle half of the output, region 0 fills the outer quarters, and bands around the
     * quarter lines are blended. Region angles are in degrees and converted with Math.toRadians.
     * The bitmap is recycled.
     */
    public Bitmap fisheyeToPano(Bitmap bitmap, String projectionType) {
        long starttime = System.currentTimeMillis();

        ImageConfig imageConfig = new ImageConfig();
        imageConfig.projection = projectionType;
        // Only projection is set before calibrate. Width, height, degree and both regions are read
        // afterwards, so at least two regions must exist.
        imageConfig.calibrate(bitmap);
        float radius = imageConfig.regions.get(0).index;
        float fov = (float) (imageConfig.degree * Math.PI / 180);
        // Unlike the other size rules, 2*radius/fov is truncated before the pi/2 factor. With
        // radius 500 and degree 200 (fov about 3.49) that gives 286, then (int)(286*pi/2) = 449,
        // doubled to 898, for a width of 1796. No 1024 cap applies.
        int dstH = (int) ((int) (2 * radius / fov) * Math.PI / 2) * 2;
        int dstW = dstH * 2;

        pixels = new int[imageConfig.width * imageConfig.height];
        bitmap.getPixels(pixels, 0, imageConfig.width, 0, 0, imageConfig.width, imageConfig.height);
        bitmap.recycle();

        Vector3 up = new Vector3(0, 0, -1);
        Vector3 left = new Vector3(-1, 0, 0);
        Vector3 back = new Vector3(0, -1, 0);

        Vector3 dir = new Vector3();
        Vector3 calc_dir1 = new Vector3();
        Vector3 calc_dir2 = new Vector3();

        ViewDirection vdir = new ViewDirection(dstW, dstH);
        int[] result = new int[dstW * dstH];
        //鱼眼图像对应矫正图像像素的索引偏移
        int pixeloffset = (int) ((imageConfig.degree - 180.0F) / 2.0F * dstH / 180.0F);
        // pixeloffset is half the angle by which the lens exceeds 180 degrees, in output pixels
        // with the height standing for 180 degrees. Degree 200 and dstH 898 give 10*898/180 =
        // 49.9, truncated to 49.
        for (int x = 0; x < dstW; x++) {
            for (int y = 0; y < dstH; y++) {
                int color = 0x0000000;
                // Each pixel's direction is reloaded into dir, with y and z swapped relative to
                // ViewDirection's fields, before any rotation is applied.
                vdir.updateFromPosition(x, y);
                dir.x = vdir.dirX;
                dir.y = vdir.dirZ;
                dir.z = vdir.dirY;
                //重叠区域执行混合
                if ((x >= dstW * 1 / 4 - pixeloffset && x <= dstW * 3 / 4 + pixeloffset)) {
                    //单图像
                    if (x > dstW * 1 / 4 + pixeloffset && x < dstW * 3 / 4 - pixeloffset) {//下调节范围
                        // Middle columns use region 1. Yaw, pitch and roll are applied in that
                        // order about the up, left and back axes, and each is skipped when zero.
                        if (imageConfig.regions.get(1).yaw != 0) {
                            vdir.rotateVector(up, (float) Math.toRadians(imageConfig.regions.get(1).yaw), dir);
                        }
                        if (imageConfig.regions.get(1).pitch != 0) {
                            vdir.rotateVector(left, (float) Math.toRadians(imageConfig.regions.get(1).pitch), dir);
                        }
                        if (imageConfig.regions.get(1).roll != 0) {
                            vdir.rotateVector(back, (float) Math.toRadians(imageConfig.regions.get(1).roll), dir);
                        }
                        // volume is the ray's angle from +y over half the field of view, as in
                        // panoUIRotation, and the point is placed at centre + volume*radius in
                        // direction angle. Points beyond the radius take the -1 marker and render
                        // black.
                        float volume = (float) (2 * Math.atan2(Math.sqrt(dir.x * dir.x + dir.z * dir.z), dir.y) / fov);

                        float angle = (float) Math.atan2(dir.z, dir.x);

                        float center_x = imageConfig.regions.get(1).centerX;//当前画面在原图中的中心点位置
                        float center_y = imageConfig.regions.get(1).centerY;
                        float x1 = (float) (0.5 * (1.0 + (volume * Math.cos(angle))) * radius * 2 + (center_x - radius));
                        float y1 = (float) ((1.0 + (volume * Math.sin(angle))) * 0.5 * radius * 2 + (center_y - radius));
                        float dx = x1 - imageConfig.regions.get(1).centerX;
                        float dy = y1 - imageConfig.regions.get(1).centerY;
                        float r = (float) Math.sqrt(dx * dx + dy * dy);
                        if (r > radius)
                            x1 = y1 = -1;
                        if (x1 == -1 && y1 == -1) {
                            color = Color.BLACK;
                        } else {
                            color = sampleBilinearConfig(x1, y1, imageConfig);
                        }
                        // dir is refilled at the start of every pixel, so pointing calc_dir2 at it
                        // does not carry a rotation into the next pixel.
                        calc_dir2 = dir;
                    } else if ((x >= dstW * 1 / 4 - pixeloffset && x <= dstW * 1 / 4 + pixeloffset) || (x >= dstW * 3 / 4 - pixeloffset && x <= dstW * 3 / 4 + pixeloffset)) {
                        //重叠区域
                        calc_dir1.x = vdir.dirX;
                        // Overlap columns project the same direction through both regions, each
                        // with its own rotation and centre and the shared radius.
                        calc_dir1.y = vdir.dirZ;
                        calc_dir1.z = vdir.dirY;
                        //对第一张图像旋转
                        if (imageConfig.regions.get(0).yaw != 0) {
                            vdir.rotateVector(up, (float) Math.toRadians(imageConfig.regions.get(0).yaw), calc_dir1);
                        }
                        if (imageConfig.regions.get(0).pitch != 0) {
                            vdir.rotateVector(left, (float) Math.toRadians(imageConfig.regions.get(0).pitch), calc_dir1);
                        }
                        if (imageConfig.regions.get(0).roll != 0) {
                            vdir.rotateVector(back, (float) Math.toRadians(imageConfig.regions.get(0).roll), calc_dir1);
                        }
                        float volume = (float) (2 * Math.atan2(Math.sqrt(calc_dir1.x * calc_dir1.x + calc_dir1.z * calc_dir1.z), calc_dir1.y) / fov);

                        float angle = (float) Math.atan2(calc_dir1.z, calc_dir1.x);

                        float center_x = imageConfig.regions.get(0).centerX;//当前画面在原图中的中心点位置
                        float center_y = imageConfig.regions.get(0).centerY;
                        float x1 = (float) ((0.5 * (1.0 + (volume * Math.cos(angle))) * radius * 2) + (center_x - radius));
                        float y1 = (float) (((1.0 + (volume * Math.sin(angle))) * 0.5 * radius * 2) + (center_y - radius));
                        // calc_dir2 is reloaded only after x1 and y1 are computed. Once both other
                        // branches have run, calc_dir1 and calc_dir2 can refer to the same dir
                        // object, so this write may overwrite calc_dir1.
                        calc_dir2.x = vdir.dirX;
                        calc_dir2.y = vdir.dirZ;
                        calc_dir2.z = vdir.dirY;
                        //对第二张图像旋转
                        if (imageConfig.regions.get(1).yaw != 0) {
                            vdir.rotateVector(up, (float) Math.toRadians(imageConfig.regions.get(1).yaw), calc_dir2);
                        }
                        if (imageConfig.regions.get(1).pitch != 0) {
                            vdir.rotateVector(left, (float) Math.toRadians(imageConfig.regions.get(1).pitch), calc_dir2);
                        }
                        if (imageConfig.regions.get(1).roll != 0) {
                            vdir.rotateVector(back, (float) Math.toRadians(imageConfig.regions.get(1).roll), calc_dir2);
                        }
                        volume = (float) (2 * Math.atan2(Math.sqrt(calc_dir2.x * calc_dir2.x + calc_dir2.z * calc_dir2.z), calc_dir2.y) / fov);
                        angle = (float) Math.atan2(calc_dir2.z, calc_dir2.x);

                        center_x = imageConfig.regions.get(1).centerX;//当前画面在原图中的中心点位置
                        center_y = imageConfig.regions.get(1).centerY;
                        float x2 = (float) (0.5 * (1.0 + (volume * Math.cos(angle))) * radius * 2 + (center_x - radius));
                        float y2 = (float) (((1.0 + (volume * Math.sin(angle))) * 0.5 * radius * 2) + (center_y - radius));

                        // Each point is tested against its own region's centre. A point outside is
                        // marked -1, but its distance is kept for the checks below.
                        float dx = x1 - imageConfig.regions.get(0).centerX;
                        float dy = y1 - imageConfig.regions.get(0).centerY;
                        float r1 = (float) Math.sqrt(dx * dx + dy * dy);
                        if (r1 > radius) {
                            x1 = y1 = -1;
                        }

                        dx = x2 - imageConfig.regions.get(1).centerX;
                        dy = y2 - imageConfig.regions.get(1).centerY;
                        float r2 = (float) Math.sqrt(dx * dx + dy * dy);
                        if (r2 > radius) {
                            x2 = y2 = -1;
                        }

                        // When exactly one region covers the direction, that region is sampled;
                        // when both do, the colours are blended. Any other case leaves color at 0,
                        // which is black.
                        if (x1 == -1 && y1 == -1 && r2 <= radius) {
                            //取图像2像素
                            color = sampleBilinearConfig(x2, y2, imageConfig);
                        } else if (r1 < radius && x2 == -1 && y2 == -1) {
                            color = sampleBilinearConfig(x1, y1, imageConfig);
                        } else if (r1 < radius && r2 < radius) {
                            //do interpolation
                            int intervalX = x - (dstW * 1 / 4 - pixeloffset);
                            if (x > dstW / 2) {
                                intervalX = x - (dstW * 3 / 4 - pixeloffset);
                            }
                            // s runs from 0 at W/4 - pixeloffset to 1 at W/4 + pixeloffset and is
                            // reversed on the right band. lerp(pixel1, pixel2, s) therefore shows
                            // region 0 at each band's outer edge and region 1 toward the middle.
                            // With W 1796 and pixeloffset 49, x = 400 gives s = 0.
                            float s = 1.0f * intervalX / (pixeloffset * 2);
                            if (x > dstW / 2)
                                s = 1 - s;
                            int pixel1 = sampleBilinearConfig(x1, y1, imageConfig);
                            int pixel2 = sampleBilinearConfig(x2, y2, imageConfig);

                            color = Color.rgb((int) lerp(Color.red(pixel1), Color.red(pixel2), s),
                                    (int) lerp(Color.green(pixel1), Color.green(pixel2), s),
                                    (int) lerp(Color.blue(pixel1), Color.blue(pixel2), s));
                        }

                    }
                } else {
                    //单图像
                    if (imageConfig.regions.get(0).yaw != 0) {
                        // Outer columns use region 0, projected the same way the middle columns
                        // use region 1.
                        vdir.rotateVector(up, (float) Math.toRadians(imageConfig.regions.get(0).yaw), dir);
                    }
                    if (imageConfig.regions.get(0).pitch != 0) {
                        vdir.rotateVector(left, (float) Math.toRadians(imageConfig.regions.get(0).pitch), dir);
                    }
                    if (imageConfig.regions.get(0).roll != 0) {
                        vdir.rotateVector(back, (float) Math.toRadians(imageConfig.regions.get(0).roll), dir);
                    }
                    float volume = (float) (2 * Math.atan2(Math.sqrt(dir.x * dir.x + dir.z * dir.z), dir.y) / fov);

                    float angle = (float) Math.atan2(dir.z, dir.x);

                    float center_x = imageConfig.regions.get(0).centerX;//当前画面在原图中的中心点位置
                    float center_y = imageConfig.regions.get(0).centerY;
                    float x1 = (float) (0.5 * (1.0 + (volume * Math.cos(angle))) * radius * 2 + (center_x - radius));
                    float y1 = (float) (0.5 * (1.0 + (volume * Math.sin(angle))) * radius * 2 + (center_y - radius));
                    float dx = x1 - imageConfig.regions.get(0).centerX;
                    float dy = y1 - imageConfig.regions.get(0).centerY;
                    float r = (float) Math.sqrt(dx * dx + dy * dy);
                    if (r > radius) {
                        x1 = y1 = -1;
                    }
                    if (x1 == -1 && y1 == -1) {
                        color = Color.BLACK;
                    } else {
                        color = sampleBilinearConfig(x1, y1, imageConfig);
                    }
                    calc_dir1 = dir;
                }
                // color is written for every pixel; cases left unassigned above stay 0, which is
                // black.
                result[y * dstW + x] = color;
            }
        }

        Bitmap finalBmp = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.RGB_565);
        finalBmp.setPixels(result, 0, dstW, 0, 0, dstW, dstH);

        Log.e("convertFisheyeToPanoByRotaion", "end-start=" + (System.currentTimeMillis() - starttime));
        return finalBmp;
    }

    /**
     * Stitches one bitmap holding two lens regions into a fixed 1024 x 512 equirectangular
     * panorama, mapping directions through mapLensPoint so the mapper's lens model applies. Region
     * geometry is in originWidth x originHeight coordinates and is scaled to the bitmap's actual
     * size before sampling. The bitmap is recycled.
     */
    public Bitmap stitchDualFisheye(Bitmap bitmap, ImageConfig imageConfig) {
        long starttime = System.currentTimeMillis();
        imageConfig.width = bitmap.getWidth();
        imageConfig.height = bitmap.getHeight();
        // width and height are taken from the bitmap before calibrate runs; regions 0 and 1 are
        // read afterwards.
        imageConfig.calibrate(bitmap);

        // The mapper is built from the config and stored in the shared field that mapLensPoint
        // receives.
        mapper = new DistortionMapper(imageConfig);

        RegionConfig regionConfig1, regionConfig2;

        regionConfig1 = imageConfig.regions.get(0);
        regionConfig2 = imageConfig.regions.get(1);

        int color;

        float radius1 = regionConfig1.index;
        float radius2 = regionConfig2.index;

        float distX1, distY1, dist1;
        float distX2, distY2, dist2;

        boolean out1 = false;
        boolean out2 = false;

        PointF p1;
        PointF p2;

        pixels = new int[imageConfig.width * imageConfig.height];
        bitmap.getPixels(pixels, 0, imageConfig.width, 0, 0, imageConfig.width, imageConfig.height);

        bitmap.recycle();
        // The output size is fixed, whatever the input size or lens radius.
        int dstW = 1024;
        int dstH = 512;
        ViewDirection vdir = new ViewDirection(dstW, dstH);
        int[] result = new int[dstW * dstH];
        // maskDegree 190 gives 10/180*1024 = 56.9, truncated to 56, so the blend bands cover
        // columns 200 to 312 and 712 to 824.
        int pixeloffset = (int) ((imageConfig.maskDegree - 180.0F) / 180.0F * dstW);//每个图像中的偏移量，1024个宽度为180度
        for (int x1 = 0; x1 < dstW; x1++) {
            for (int y1 = 0; y1 < dstH; y1++) {
                // Flags and color are reset for each pixel, and both mapLensPoint calls read the
                // same freshly updated vdir.
                out1 = false;
                out2 = false;
                color = 0;
                vdir.updateFromPosition(x1, y1);

                p1 = mapLensPoint(vdir, imageConfig, regionConfig1, mapper);
                p2 = mapLensPoint(vdir, imageConfig, regionConfig2, mapper);
                distX1 = p1.x - regionConfig1.centerX;
                distY1 = p1.y - regionConfig1.centerY;
                dist1 = (float) Math.sqrt(distX1 * distX1 + distY1 * distY1);
                // The inside tests use the original-resolution coordinates that mapLensPoint
                // returns, each against its own region's radius.
                if (dist1 > radius1) {
                    out1 = true;
                }
                distX2 = p2.x - regionConfig2.centerX;
                distY2 = p2.y - regionConfig2.centerY;
                dist2 = (float) Math.sqrt(distX2 * distX2 + distY2 * distY2);
                if (dist2 > radius2) {
                    out2 = true;
                }
                //鱼眼缩放（根据预览图像的鱼眼尺寸缩放到原始图像宽高比）
                p1.x = imageConfig.width * p1.x / imageConfig.originWidth;
                // Points are then scaled to the working bitmap; with originWidth 4000 and width
                // 1000, an x of 2000 becomes 500.
                p1.y = imageConfig.height * p1.y / imageConfig.originHeight;
                p2.x = imageConfig.width * p2.x / imageConfig.originWidth;
                p2.y = imageConfig.height * p2.y / imageConfig.originHeight;

                //重叠区域执行混合
                if ((x1 >= dstW * 1 / 4 - pixeloffset && x1 <= dstW * 3 / 4 + pixeloffset)) {
                    //单图像
                    if (x1 > dstW * 1 / 4 + pixeloffset && x1 < dstW * 3 / 4 - pixeloffset) {//下调节范围
                        // Columns strictly between the bands use regionConfig2 and columns outside
                        // them use regionConfig1; either is black when its point is outside its
                        // radius.
                        color = out2 ? Color.BLACK : sampleBilinearConfig(p2.x, p2.y, imageConfig);
                    } else if ((x1 >= dstW * 1 / 4 - pixeloffset && x1 <= dstW * 1 / 4 + pixeloffset) || (x1 >= dstW * 3 / 4 - pixeloffset && x1 <= dstW * 3 / 4 + pixeloffset)) {
                        //重叠区域
                        if (out1 && dist2 <= radius2) {
                            // In the bands, a single covering lens is sampled directly. When both
                            // cover the direction, they are blended with s running from 0 at
                            // column 200 to 1 at column 312 on the left band, reversed on the
                            // right. The outer edge thus shows regionConfig1 and the inner edge
                            // regionConfig2; any other case leaves 0.
                            color = sampleBilinearConfig(p2.x, p2.y, imageConfig);
                        } else if (dist1 < radius1 && out2) {
                            color = sampleBilinearConfig(p1.x, p1.y, imageConfig);
                        } else if (dist1 < radius1 && dist2 < radius2) {
                            //do interpolation
                            int intervalX = x1 - (dstW * 1 / 4 - pixeloffset);
                            if (x1 > dstW / 2) {
                                intervalX = x1 - (dstW * 3 / 4 - pixeloffset);
                            }
                            float s = 1.0f * intervalX / (pixeloffset * 2);
                            if (x1 > dstW / 2)
                                s = 1 - s;
                            int pixel1 = sampleBilinearConfig(p1.x, p1.y, imageConfig);
                            int pixel2 = sampleBilinearConfig(p2.x, p2.y, imageConfig);
                            color = Color.rgb((int) lerp(Color.red(pixel1), Color.red(pixel2), s),
                                    (int) lerp(Color.green(pixel1), Color.green(pixel2), s),
                                    (int) lerp(Color.blue(pixel1), Color.blue(pixel2), s));
                        }
                    }
                } else {
                    color = out1 ? Color.BLACK : sampleBilinearConfig(p1.x, p1.y, imageConfig);
                }
                result[y1 * dstW + x1] = color;
            }
        }

        Bitmap finalBmp = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.RGB_565);
        finalBmp.setPixels(result, 0, dstW, 0, 0, dstW, dstH);

        Log.e("stitch", "end-start=" + (System.currentTimeMillis() - starttime));

        return finalBmp;
    }

    /**
     * Maps the current ViewDirection to a point in one region's lens circle. It copies the
     * direction with y and z swapped and applies the region's yaw, pitch and roll in degrees. It
     * then turns the off-axis angle into a radius fraction, passes that through mapper.mapByModel
     * with the config's device, and places the point around the region centre, clamped to
     * 1..originWidth-1 and 1..originHeight-1.
     */
    private PointF mapLensPoint(ViewDirection vdir, ImageConfig imageConfig, RegionConfig regionConfig, DistortionMapper mapper) {
        PointF p;
        Vector3 z = new Vector3(0, 0, -1);
        Vector3 x = new Vector3(-1, 0, 0);
        Vector3 y = new Vector3(0, -1, 0);
        Vector3 calc_dir = new Vector3();
        calc_dir.x = vdir.dirX;
        calc_dir.y = vdir.dirZ;
        calc_dir.z = vdir.dirY;
        if (regionConfig.yaw != 0) {
            vdir.rotateVector(z, (float) Math.toRadians(regionConfig.yaw), calc_dir);
        }
        if (regionConfig.pitch != 0) {
            vdir.rotateVector(x, (float) Math.toRadians(regionConfig.pitch), calc_dir);
        }
        if (regionConfig.roll != 0) {
            vdir.rotateVector(y, (float) Math.toRadians(regionConfig.roll), calc_dir);
        }

        // angle is the ray's angle from +y in radians. len converts it to degrees over half the
        // lens degree, so degree 190 and a ray 47.5 degrees off axis give 0.5.
        float angle = (float) Math.atan2(Math.sqrt(calc_dir.x * calc_dir.x + calc_dir.z * calc_dir.z), calc_dir.y);
        // 视线夹角（度）相对于半视场角的比例
        float len = (float) (angle / Math.PI * 180.0) / (imageConfig.degree / 2.0F);
        int device = imageConfig.device;

        // mapByModel replaces the linear fraction with the device's lens-model value before it is
        // scaled by the radius.
        len = mapper.mapByModel(len, device, regionConfig);//处理透射变换


        float rangle = (float) Math.atan2(calc_dir.z, calc_dir.x);
        float tx = regionConfig.centerX;
        float ty = regionConfig.centerY;
        // The point is placed at centre + len*index in direction rangle, in original-resolution
        // coordinates.
        float x1 = (float) (0.5 * (1.0 + (len * Math.cos(rangle))) * regionConfig.index * 2 + (tx - regionConfig.index));
        float y1 = (float) (((1.0 + (len * Math.sin(rangle))) * 0.5 * regionConfig.index * 2) + (ty - regionConfig.index));

        // Clamping pulls outside points onto the image border, so the distance tests in
        // stitchDualFisheye run on the clamped point.
        x1 = Math.max(Math.min(x1, imageConfig.originWidth - 1), 1);
        y1 = Math.max(Math.min(y1, imageConfig.originHeight - 1), 1);
        p = new PointF(x1, y1);
        return p;
    }

    /**
     * Loads the direction for output pixel (x, y) into dir with y and z swapped, then rotates it
     * about up, left and back by the region's yaw, pitch and roll, passed unconverted. It returns
     * that same dir object, so each call overwrites the previous ray.
     */
    private Vector3 computeRay(Vector3 dir, ViewDirection vdir, RegionConfig config, int x, int y, Vector3 up, Vector3 left, Vector3 back) {
        vdir.updateFromPosition(x, y);
        dir.x = vdir.dirX;
        dir.y = vdir.dirZ;
        dir.z = vdir.dirY;
        // 根据算法中的需求计算当前像素点对应的地图点位的用户视角的位置
        if (config.yaw != 0) {
            vdir.rotateVector(up, config.yaw, dir);
        }
        if (config.pitch != 0) {
            vdir.rotateVector(left, config.pitch, dir);
        }
        if (config.roll != 0) {
            vdir.rotateVector(back, config.roll, dir);
        }
        return dir;
    }

    /**
     * Config for one full-frame lens, with the centre at the bitmap midpoint, a radius of half the
     * height, and the given degree and orientation. A 1920 x 1080 bitmap gives centre (960, 540)
     * and radius 540.
     */
    private ImageConfig createLensConfig(Bitmap bitmap, int degree, float yaw, float pitch, float roll) {
        ImageConfig imgConfig = new ImageConfig();
        imgConfig.width = bitmap.getWidth();
        imgConfig.height = bitmap.getHeight();

        imgConfig.degree = degree;

        RegionConfig regionConfig = new RegionConfig();
        regionConfig.centerX = imgConfig.width / 2;
        regionConfig.centerY = imgConfig.height / 2;
        regionConfig.index = imgConfig.height / 2;
        regionConfig.yaw = yaw;
        regionConfig.pitch = pitch;
        regionConfig.roll = roll;

        imgConfig.regions.add(regionConfig);
        return imgConfig;
    }

    /**
     * Linear mix that returns value at s = 0 and vArg at s = 1; s outside 0..1 extrapolates.
     */
    private float lerp(int value, int vArg, float s) {
        float result = (1.0f - s) * value + s * vArg;
        return result;
    }

    /**
     * Scales the whole bitmap into a new RGB_565 bitmap of the requested size and leaves the input
     * as it is.
     */
    private Bitmap resizeBitmap(Bitmap bitmap, int resizeW, int resizeH) {
        Bitmap bm = Bitmap.createBitmap(resizeW, resizeH, Bitmap.Config.RGB_565);

        Canvas c = new Canvas(bm);
        c.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(0, 0, resizeW, resizeH), null);

        return bm;
    }
}
