/*
 * Finds a circle in a camera frame near a previously known circle and returns its center and
 * radius in the frame's own pixel coordinates. Each detect or refine method first scales the image
 * to 640 pixels wide and turns it into an edge map. It lists the edge contours and keeps those
 * whose enclosing-circle center lies near the prior center. Among those it picks the contour whose
 * least-squares circle radius is closest to the prior radius, refits that circle on the contour's
 * convex hull, and then accepts the fit or partly reverts to the prior. detectBestCircle and
 * trackCircle only convert a Bitmap and choose a variant by device mode; the contours and
 * imageHeight fields are overwritten by every detection call, so overlapping calls on one instance
 * would share them.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

import com.player.config2.ImageConfig;
import com.player.util.model.Circle;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class CircleDetector {
    /**
     * Contour list of the current detection call. Each detect or refine method reassigns it at the
     * start and empties it before returning a fitted result.
     */
    private List<MatOfPoint> contours;
    /**
     * Height of the 640-wide working image from the latest call. refineCircleWithBounds and both
     * detectCircleFromConfig methods write it, and their diameter filter and acceptance threshold
     * read it.
     */
    private int imageHeight;
    private static final String TAG = "";

    List<Point> points = new ArrayList<Point>();




    /**
     * Fits a circle to every point of one contour; maxIndex is handed on unchanged.
     */
    private Circle fitCircle(int maxIndex, MatOfPoint maxb) {
        return fitCircleToPoints(maxIndex, maxb.toArray());
    }

    /**
     * Least-squares circle fit. It solves for D and E in x^2+y^2+Dx+Ey+F=0 from running sums, then
     * takes the center as (-D/2, -E/2) and the radius as sqrt(D^2+E^2-4F)/2. With fewer than three
     * points it only logs and returns the all-zero circle.
     */
    private Circle fitCircleToPoints(int maxIndex, Point[] points) {
        Circle cs = new Circle();
        cs.centerX = 0f;
        cs.centerY = 0f;
        cs.radius = 0f;

        //(x-a)^2+(y-b)^2=R^2 展开形式为x^2+y^2+Dx+Ey+F=0，用最小二乘法拟合

        if (points.length < 3) {
            Log.d(TAG, "Error: fit data number is less than 3!\n");
        } else {

            //求中间变量，是各参数的和
            double x1 = 0, x2 = 0, x3 = 0;
            double y1 = 0, y2 = 0, y3 = 0;
            double x1y1 = 0, x1y2 = 0, x2y1 = 0;
            // A single pass accumulates the first, second and third power sums of x and y plus the
            // three mixed sums that the normal equations need.
            for (int i = 0; i < points.length; i++) {
                x1 += points[i].x;
                y1 += points[i].y;
                x2 += points[i].x * points[i].x;
                y2 += points[i].y * points[i].y;
                x3 += points[i].x * points[i].x * points[i].x;
                y3 += points[i].y * points[i].y * points[i].y;
                x1y1 += points[i].x * points[i].y;
                x1y2 += points[i].x * points[i].y * points[i].y;
                x2y1 += points[i].x * points[i].x * points[i].y;
            }
            //数据的组数
            double num = points.length;

            // c, d and g are n times the variance and covariance sums of x and y, and e and h are
            // the right-hand sides. Together they form the 2x2 system c*D + d*E = -e and d*D + g*E
            // = -h.
            double c = num * x2 - x1 * x1;
            double d = x1y1 * num - x1 * y1;
            double e = x1y2 * num + x3 * num - (x2 + y2) * x1;
            double g = num * y2 - y1 * y1;
            double h = x2y1 * num + y3 * num - (x2 + y2) * y1;

            // 求解D、E
            double a = (h * d - e * g) / (c * g - d * d);
            // a and b are D and E, found by Cramer's rule on that system. When all points coincide
            // or lie on one line, c*g-d*d is zero, and the double division yields infinity or NaN
            // instead of throwing.
            double b = (h * c - e * d) / (d * d - g * c);

            // Example: the points (3,2), (2,3), (1,2) and (2,1) give c=8, d=0, e=32, g=8 and h=32.
            // So a = b = -4 and the center is (2,2).
            cs.centerX = (float) (a / -2);
            cs.centerY = (float) (b / -2);
            // F equals -(a*x1+b*y1+x2+y2)/num, so the root holds a^2+b^2-4F. In the example F = 7,
            // so the root holds 32-28 = 4 and the radius is 2/2 = 1.
            cs.radius = (float) (Math.sqrt(a * a + b * b - -(a * x1 + b * y1 + x2 + y2) / num * 4) / 2);
        }
        return cs;

    }


    /**
     * Converts the bitmap to a Mat. MODE_PANORAMA_360 devices get the simple detector and all
     * others the bounded one, and both seed their prior from config.regions. maxRadius is handed
     * on as the public_errand tolerance.
     */
    public Circle detectBestCircle(Bitmap bitmap, ImageConfig config, int minRadius, int maxRadius) {

        Mat imageMat = new Mat();
        Utils.bitmapToMat(bitmap, imageMat);
        Circle cs = null;
        if (config.device == ImageConfig.MODE_PANORAMA_360) {
            cs = detectCircleFromConfigSimple(imageMat, config, minRadius, maxRadius);
        } else {
            cs = detectCircleFromConfig(imageMat, config, minRadius, maxRadius);
        }
        return cs;
    }


    /***
     * 已知圆区域，识别该圆区域是否真圆
     */
    public Circle trackCircle(int device, Bitmap bitmap, Circle circleSearched, int reconi, int public_errand) {

        // Same dispatch as detectBestCircle. Here the prior is the given circleSearched, and the
        // bitmap's width and height are forwarded.
        Mat imageMat = new Mat();
        Utils.bitmapToMat(bitmap, imageMat);
        Circle cs;
        if (device == ImageConfig.MODE_PANORAMA_360) {
            cs = refineCircleNear(circleSearched, imageMat, bitmap.getWidth(), bitmap.getHeight(), reconi, public_errand);
        } else {
            cs = refineCircleWithBounds(circleSearched, imageMat, bitmap.getWidth(), bitmap.getHeight(), reconi, public_errand);
        }
        return cs;
    }

    /***
     * 已知圆区域，识别该圆区域是否真圆
     */
    public Circle refineCircleNear(Circle circleSearched, Mat imageMat, int width, int height, int reconi, int public_errand) {

        // Refines circleSearched with a single closest-radius candidate, a half-height acceptance
        // threshold and no edge clamping. The start time feeds the duration log before the return.
        long times = System.currentTimeMillis();

        contours = new ArrayList<MatOfPoint>();
        Size size;
        // Scale factor to a 640-pixel width. For example, a 1920x1080 frame gives resiz = 1/3 and
        // a 640x360 working image. Prior values are multiplied by resiz and results are divided by
        // it.
        float resiz = 640 / (float) imageMat.width();
        size = new Size(imageMat.width() * resiz, imageMat.height() * resiz);
        Mat dst = new Mat(size, imageMat.type());
        Imgproc.resize(imageMat, dst, size);

        // The caller's Mat is released here, so the caller must not use it after this call.
        imageMat.release();

        float rl = circleSearched.radius * resiz;
        // Center tolerance in scaled pixels; with public_errand 60 and resiz 1/3 it is 20.
        float recongni_c = public_errand * resiz;


        Circle tmp_s = new Circle();
        tmp_s.centerX = circleSearched.centerX * resiz;
        tmp_s.centerY = circleSearched.centerY * resiz;
        tmp_s.radius = circleSearched.radius * resiz;

        // thresholdMat is processed in place: grayscale, blur, dilate then erode, Canny edges, and
        // a second blur. findContours then lists every contour flat (RETR_LIST) with all boundary
        // points kept (CHAIN_APPROX_NONE), which the point-based fit relies on.
        Mat thresholdMat = new Mat();
        Mat hierarchy = new Mat();

        // Working-image height in scaled pixels, used after the contour pass to decide whether a
        // fit is large enough to accept as is.
        int height1 = dst.height();

        //灰度
        Imgproc.cvtColor(dst, thresholdMat, Imgproc.COLOR_RGB2GRAY);

        // The color pixels are not needed once the gray copy exists.
        dst.release();
        //高斯模糊函数
        Imgproc.GaussianBlur(thresholdMat, thresholdMat, new Size(5, 5), 5.0);


        //图像膨胀
        Imgproc.dilate(thresholdMat, thresholdMat, new Mat());
        //图像腐蚀
        Imgproc.erode(thresholdMat, thresholdMat, new Mat());

        //Canny算法，检测图像边缘
        Imgproc.Canny(thresholdMat, thresholdMat, 5.0, 50.0);

        //高斯模糊
        Imgproc.GaussianBlur(thresholdMat, thresholdMat, new Size(5, 5), 5.0);

        //图像轮廓的接近点
        Imgproc.findContours(thresholdMat, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_NONE);

        // Best radius gap so far. It starts at a very large value so any finite gap beats it.
        // tmpIndex stays -1 when no contour qualifies.
        float cs_min_c = 100000000;
        Circle tmp_min_cs = new Circle();
        int tmpIndex = -1;
        thresholdMat.release();
        for (int i = 0; i < contours.size(); i++) {

            Point point = new Point();
            float[] radius = new float[]{0};
            MatOfPoint2f mat = new MatOfPoint2f();
            // minEnclosingCircle takes float points, so each contour is converted to CV_32FC2
            // first.
            contours.get(i).convertTo(mat, CvType.CV_32FC2);
            //返回最小圆坐标和半径
            Imgproc.minEnclosingCircle(mat, point, radius);
            mat.release();
            // Distance between this contour's enclosing-circle center and the scaled prior center.
            float d = (float) Math.sqrt(((point.x - tmp_s.centerX) * (point.x - tmp_s.centerX) + (point.y - tmp_s.centerY) * (point.y - tmp_s.centerY)));

            // Contours qualify within sqrt(2) times the tolerance, about 28.3 scaled pixels in the
            // example above. Each qualifying contour is fitted, and the fit whose radius is
            // closest to rl is kept. The strict comparison lets earlier contours win ties.
            if (d < (float) Math.sqrt(2) * recongni_c) {
                Circle tmp_cs = fitCircle(i, contours.get(i));
                if (Math.abs(tmp_cs.radius - rl) < cs_min_c) {
                    cs_min_c = Math.abs(tmp_cs.radius - rl);

                    tmpIndex = i;

                    tmp_min_cs = tmp_cs;

                    Log.d("tmp_min_cs", "tmp_min_cs.centerX =" + tmp_min_cs.centerX / resiz + "tmp_min_cs.centerY =" + tmp_min_cs.centerY / resiz + ",tmp_min_cs.dr=" + tmp_min_cs.radius / resiz);
                }
            }
        }


        // With no contours at all, the prior circle is returned unchanged.
        if (contours.size() != 0) {


            Circle ecs_min_c = tmp_min_cs;
            MatOfInt hull = new MatOfInt();
            int index = tmpIndex;
            // The chosen contour is refit on its convex hull, so concave dents and inner edge
            // points do not pull the circle. convexHull returns indexes into the contour, which
            // the loop maps back to points.
            if (index != -1) {
                //凸包
                Imgproc.convexHull(contours.get(index), hull);

                Point[] contourPoints;

                int[] indexes = hull.toArray();

                contourPoints = contourPoints(contours.get(index));

                Point[] points2 = new Point[indexes.length];
                for (int i = 0; i < indexes.length; i++) {
                    points2[i] = contourPoints[indexes[i]];
                }
                ecs_min_c = fitCircleToPoints(0, points2);
            }


            // A fit with a radius over half the working height is taken as is; half uses integer
            // division, so it is 180 for 360 rows. Any other fit replaces the prior center only
            // when both coordinates lie within public_errand original pixels of it. It takes the
            // prior radius when the two radii differ by more than public_errand. If no contour
            // qualified, ecs_min_c is still the zero starting circle and goes through this second
            // branch.
            if (ecs_min_c.radius > height1 / 2) {
                // Dividing by resiz maps scaled coordinates back to original pixels.
                ecs_min_c.centerX /= resiz;
                ecs_min_c.centerY /= resiz;
                ecs_min_c.radius /= resiz;
                tmp_min_cs = ecs_min_c;
            } else {
                ecs_min_c.radius /= resiz;
                ecs_min_c.centerX /= resiz;
                ecs_min_c.centerY /= resiz;
                float smdr = circleSearched.radius;
                if ((Math.abs(ecs_min_c.centerX - circleSearched.centerX) < public_errand) && (Math.abs(ecs_min_c.centerY - circleSearched.centerY) < public_errand)) {
                    tmp_min_cs = ecs_min_c;
                } else {
                    tmp_min_cs = circleSearched;
                }
                if (Math.abs(smdr - tmp_min_cs.radius) > public_errand) {
                    tmp_min_cs.radius = smdr;
                }
            }

            hierarchy.release();
            hull.release();
            contours.removeAll(contours);
            Log.d(TAG, "times=" + (System.currentTimeMillis() - times));


            return tmp_min_cs;
        }

        return circleSearched;

    }

    /***
     * 已知圆区域，识别该圆区域是否真圆
     */
    public Circle refineCircleWithBounds(Circle circleSearched, Mat imageMat, int width, int height, int reconi, int public_errand) {

        // Like refineCircleNear, but it tracks a second candidate with a small diameter, lowers
        // the acceptance threshold and clamps the result vertically.
        long times = System.currentTimeMillis();

        contours = new ArrayList<MatOfPoint>();
        Size size;
        float resiz = 640 / (float) imageMat.width();
        size = new Size(imageMat.width() * resiz, imageMat.height() * resiz);
        Mat dst = new Mat(size, imageMat.type());
        Imgproc.resize(imageMat, dst, size);

        imageMat.release();

        float rl = circleSearched.radius * resiz;
        float recongni_c = public_errand * resiz;


        Circle tmp_s = new Circle();
        tmp_s.centerX = circleSearched.centerX * resiz;
        tmp_s.centerY = circleSearched.centerY * resiz;
        tmp_s.radius = circleSearched.radius * resiz;

        Mat thresholdMat = new Mat();
        Mat hierarchy = new Mat();

        // Stored in the shared field because the diameter filter and the later threshold both read
        // it.
        imageHeight = dst.height();

        //灰度
        Imgproc.cvtColor(dst, thresholdMat, Imgproc.COLOR_RGB2GRAY);

        dst.release();
        //高斯模糊函数
        Imgproc.GaussianBlur(thresholdMat, thresholdMat, new Size(5, 5), 5.0);


        //图像膨胀
        Imgproc.dilate(thresholdMat, thresholdMat, new Mat());
        //图像腐蚀
        Imgproc.erode(thresholdMat, thresholdMat, new Mat());

        //Canny算法，检测图像边缘
        Imgproc.Canny(thresholdMat, thresholdMat, 5.0, 50.0);

        //高斯模糊
        Imgproc.GaussianBlur(thresholdMat, thresholdMat, new Size(5, 5), 5.0);

        //图像轮廓的接近点
        Imgproc.findContours(thresholdMat, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_NONE);

        int i = 0;
        float cs_min_c = 100000000;
        // Separate best gap for the second candidate, which only counts fits whose diameter is
        // below the working height.
        float cs_min_dr = 100000000;
        Circle tmp_min_cs = new Circle();
        Circle min_cs = new Circle();
        int rcIndex = -1;
        int recIndex = -1;
        thresholdMat.release();
        for (i = 0; i < contours.size(); i++) {

            Point point = new Point();
            float[] radius = new float[]{0};
            MatOfPoint2f mat = new MatOfPoint2f();
            contours.get(i).convertTo(mat, CvType.CV_32FC2);
            //返回最小圆坐标和半径
            Imgproc.minEnclosingCircle(mat, point, radius);
            mat.release();
            float d = (float) Math.sqrt(((point.x - tmp_s.centerX) * (point.x - tmp_s.centerX) + (point.y - tmp_s.centerY) * (point.y - tmp_s.centerY)));

            if (d < (float) Math.sqrt(2) * recongni_c) {
                // Each qualifying fit can update both candidates. One is the closest radius
                // overall; the other is the closest among fits whose diameter is under imageHeight
                // (360 in the 640x360 example).
                Circle tmp_cs = fitCircle(i, contours.get(i));
                if (Math.abs(tmp_cs.radius - rl) < cs_min_c) {
                    cs_min_c = Math.abs(tmp_cs.radius - rl);

                    tmp_min_cs = tmp_cs;
                    rcIndex = i;

                    Log.d("tmp_min_cs", "tmp_min_cs.centerX =" + tmp_min_cs.centerX / resiz + "tmp_min_cs.centerY =" + tmp_min_cs.centerY / resiz + ",tmp_min_cs.dr=" + tmp_min_cs.radius / resiz);
                }
                // 直径小于图像高度的候选圆
                if (Math.abs(tmp_cs.radius - rl) < cs_min_dr && tmp_cs.radius * 2 < imageHeight) {
                    cs_min_dr = Math.abs(tmp_cs.radius - rl);

                    min_cs = tmp_cs;
                    recIndex = i;

                    Log.d("min_cs", "min_cs.centerX =" + min_cs.centerX / resiz + "min_cs.centerY =" + min_cs.centerY / resiz + ",min_cs.dr=" + min_cs.radius / resiz);
                }
            }
        }


        if (contours.size() != 0) {

            // The small-diameter candidate wins unless its radius is below 5 scaled pixels. That
            // test also covers the case where none was found and min_cs is still the zero circle.
            if (!(min_cs.radius < 5)) {
                tmp_min_cs = min_cs;
                rcIndex = recIndex;
            }

            Circle ecs_min_c = tmp_min_cs;
            MatOfInt hull = new MatOfInt();
            int index = rcIndex;
            if (index != -1) {
                //凸包
                Imgproc.convexHull(contours.get(index), hull);

                Point[] contourPoints;

                int[] indexes = hull.toArray();

                contourPoints = contourPoints(contours.get(index));

                Point[] points2 = new Point[indexes.length];
                for (int i2 = 0; i2 < indexes.length; i2++) {
                    points2[i2] = contourPoints[indexes[i2]];
                }
                ecs_min_c = fitCircleToPoints(0, points2);
            }


            // Here the acceptance threshold is a third of the working height, 120 for 360 rows, by
            // integer division.
            if (ecs_min_c.radius > imageHeight / 3) {
                ecs_min_c.centerX /= resiz;
                ecs_min_c.centerY /= resiz;
                ecs_min_c.radius /= resiz;
                tmp_min_cs = ecs_min_c;

            } else {
                ecs_min_c.radius /= resiz;
                ecs_min_c.centerX /= resiz;
                ecs_min_c.centerY /= resiz;
                float smdr = circleSearched.radius;
                if ((Math.abs(ecs_min_c.centerX - circleSearched.centerX) < public_errand) && (Math.abs(ecs_min_c.centerY - circleSearched.centerY) < public_errand)) {
                    tmp_min_cs = ecs_min_c;
                } else {
                    tmp_min_cs = circleSearched;
                }
                if (Math.abs(smdr - tmp_min_cs.radius) > public_errand) {
                    tmp_min_cs.radius = smdr;
                }
            }

            // Vertical clamp in original pixels: the radius shrinks so the circle stays between
            // row 0 and height. For example, centerY 100 with radius 150 becomes radius 100. With
            // height 1080, centerY 1000 and radius 100, the radius becomes 80. The horizontal
            // extent is not limited.
            if (tmp_min_cs.centerY - tmp_min_cs.radius <= 0) {
                tmp_min_cs.radius = tmp_min_cs.centerY;
            }
            if (tmp_min_cs.centerY + tmp_min_cs.radius >= height) {
                tmp_min_cs.radius = height - tmp_min_cs.centerY;
            }
            hierarchy.release();
            hull.release();
            contours.removeAll(contours);
            Log.d(TAG, "times=" + (System.currentTimeMillis() - times));

            return tmp_min_cs;
        }

        return circleSearched;

    }

    /***
     * 已知圆区域，识别该圆区域是否真圆
     */
    public Circle detectCircleFromConfig(Mat imageMat, ImageConfig config, int minRadius, int public_errand) {

        // Same steps as refineCircleWithBounds, except the prior circle comes from the first entry
        // of config.regions and the vertical clamp uses config.height. config.regions therefore
        // needs at least one entry.
        long times = System.currentTimeMillis();

        contours = new ArrayList<MatOfPoint>();
        Circle cs = new Circle();
        float resiz = 640 / (float) imageMat.width();

        // The region's center is the prior center, and its index field serves as the prior radius
        // in original pixels.
        cs.centerX = config.regions.get(0).centerX;
        cs.centerY = config.regions.get(0).centerY;
        cs.radius = config.regions.get(0).index;


        Size size;
        // 640 只认为是 宽度
        size = new Size(imageMat.width() * resiz, imageMat.height() * resiz);
        Mat dst = new Mat(size, imageMat.type());
        Imgproc.resize(imageMat, dst, size);

        imageMat.release();

        // rl and recongni_c are computed from the config prior exactly as from circleSearched in
        // the refine methods.
        float rl = cs.radius * resiz;
        float recongni_c = public_errand * resiz;


        Circle tmp_s = new Circle();
        tmp_s.centerX = cs.centerX * resiz;
        tmp_s.centerY = cs.centerY * resiz;
        tmp_s.radius = cs.radius * resiz;

        Mat thresholdMat = new Mat();
        Mat hierarchy = new Mat();

        imageHeight = dst.height();

        //灰度
        Imgproc.cvtColor(dst, thresholdMat, Imgproc.COLOR_RGB2GRAY);

        dst.release();
        //高斯模糊函数
        Imgproc.GaussianBlur(thresholdMat, thresholdMat, new Size(5, 5), 5.0);


        //图像膨胀
        Imgproc.dilate(thresholdMat, thresholdMat, new Mat());
        //图像腐蚀
        Imgproc.erode(thresholdMat, thresholdMat, new Mat());

        //Canny算法，检测图像边缘
        Imgproc.Canny(thresholdMat, thresholdMat, 5.0, 50.0);

        //高斯模糊
        Imgproc.GaussianBlur(thresholdMat, thresholdMat, new Size(5, 5), 5.0);

        //图像轮廓的接近点
        Imgproc.findContours(thresholdMat, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_NONE);

        int i = 0;
        float cs_min_c = 100000000;
        float cs_min_dr = 100000000;
        Circle tmp_min_cs = new Circle();
        Circle min_cs = new Circle();
        int rcIndex = -1;
        int recIndex = -1;
        thresholdMat.release();
        for (i = 0; i < contours.size(); i++) {

            Point point = new Point();
            float[] radius = new float[]{0};
            MatOfPoint2f mat = new MatOfPoint2f();
            contours.get(i).convertTo(mat, CvType.CV_32FC2);
            //返回最小圆坐标和半径
            Imgproc.minEnclosingCircle(mat, point, radius);
            float d = (float) Math.sqrt(((point.x - tmp_s.centerX) * (point.x - tmp_s.centerX) + (point.y - tmp_s.centerY) * (point.y - tmp_s.centerY)));

            if (d < (float) Math.sqrt(2) * recongni_c) {
                Circle tmp_cs = fitCircle(i, contours.get(i));
                if (Math.abs(tmp_cs.radius - rl) < cs_min_c) {
                    cs_min_c = Math.abs(tmp_cs.radius - rl);

                    tmp_min_cs = tmp_cs;
                    rcIndex = i;

                    Log.d("tmp_min_cs", "tmp_min_cs.centerX =" + tmp_min_cs.centerX / resiz + "tmp_min_cs.centerY =" + tmp_min_cs.centerY / resiz + ",tmp_min_cs.dr=" + tmp_min_cs.radius / resiz);
                }
                // 直径小于图像高度的候选圆
                if (Math.abs(tmp_cs.radius - rl) < cs_min_dr && tmp_cs.radius * 2 < imageHeight) {
                    cs_min_dr = Math.abs(tmp_cs.radius - rl);

                    min_cs = tmp_cs;
                    recIndex = i;

                    Log.d("min_cs", "min_cs.centerX =" + min_cs.centerX / resiz + "min_cs.centerY =" + min_cs.centerY / resiz + ",min_cs.dr=" + min_cs.radius / resiz);
                }
            }
        }


        if (contours.size() != 0) {

            // Same preference as in refineCircleWithBounds: a small-diameter candidate of radius 5
            // or more replaces the closest-radius one, index included.
            if (!(min_cs.radius < 5)) {
                tmp_min_cs = min_cs;
                rcIndex = recIndex;
            }

            Circle ecs_min_c = tmp_min_cs;
            MatOfInt hull = new MatOfInt();
            int index = rcIndex;
            if (index != -1) {
                //凸包
                Imgproc.convexHull(contours.get(index), hull);

                Point[] contourPoints;

                int[] indexes = hull.toArray();

                contourPoints = contourPoints(contours.get(index));

                Point[] points2 = new Point[indexes.length];
                for (int i2 = 0; i2 < indexes.length; i2++) {
                    points2[i2] = contourPoints[indexes[i2]];
                }
                ecs_min_c = fitCircleToPoints(0, points2);
            }


            if (ecs_min_c.radius > imageHeight / 3) {
                ecs_min_c.centerX /= resiz;
                ecs_min_c.centerY /= resiz;
                ecs_min_c.radius /= resiz;
                tmp_min_cs = ecs_min_c;

            } else {
                Log.d("best_cs init", "best_cs.centerX =" + cs.centerX + "best_cs.centerY =" + cs.centerY + ",best_cs.dr=" + cs.radius + ",width=" + config.width + ",height=" + config.height);
                ecs_min_c.radius /= resiz;
                ecs_min_c.centerX /= resiz;
                ecs_min_c.centerY /= resiz;
                float smdr = cs.radius;
                if ((Math.abs(ecs_min_c.centerX - cs.centerX) < public_errand) && (Math.abs(ecs_min_c.centerY - cs.centerY) < public_errand)) {
                    tmp_min_cs = ecs_min_c;
                } else {
                    // On fallback the returned object is cs itself, the circle built from config
                    // above, possibly with its radius clamped below.
                    tmp_min_cs = cs;
                }
                if (Math.abs(smdr - tmp_min_cs.radius) > public_errand) {
                    tmp_min_cs.radius = smdr;
                }
            }

            if (tmp_min_cs.centerY - tmp_min_cs.radius <= 0) {
                tmp_min_cs.radius = tmp_min_cs.centerY;
            }
            // The bottom clamp uses config.height rather than the Mat's height. The two are equal
            // only when config describes this frame.
            if (tmp_min_cs.centerY + tmp_min_cs.radius >= config.height) {
                tmp_min_cs.radius = config.height - tmp_min_cs.centerY;
            }
            hierarchy.release();
            contours.removeAll(contours);
            long currentTimeMillis = System.currentTimeMillis();
            Log.d("best_cs", "best_cs.centerX =" + tmp_min_cs.centerX + "best_cs.centerY =" + tmp_min_cs.centerY + ",best_cs.dr=" + tmp_min_cs.radius + ",width=" + config.width + ",height=" + config.height + "public_errand" + public_errand);
            Log.d(TAG, "times=" + (currentTimeMillis - times));

            return tmp_min_cs;
        }

        // Without any contours, the config prior is returned.
        return cs;

    }

    /***
     * 已知圆区域，识别该圆区域是否真圆
     */
    public Circle detectCircleFromConfigSimple(Mat imageMat, ImageConfig config, int minRadius, int public_errand) {

        // Config-seeded counterpart of refineCircleNear. It uses a single closest-radius
        // candidate, the half-height acceptance threshold and no vertical clamp.
        long times = System.currentTimeMillis();

        contours = new ArrayList<MatOfPoint>();
        Circle cs = new Circle();
        float resiz = 640 / (float) imageMat.width();

        cs.centerX = config.regions.get(0).centerX;
        cs.centerY = config.regions.get(0).centerY;
        cs.radius = config.regions.get(0).index;

        Size size;
        size = new Size(imageMat.width() * resiz, imageMat.height() * resiz);
        Mat dst = new Mat(size, imageMat.type());
        Imgproc.resize(imageMat, dst, size);

        imageMat.release();
        float rl = cs.radius * resiz;
        float recongni_c = public_errand * resiz;


        Circle tmp_s = new Circle();
        tmp_s.centerX = cs.centerX * resiz;
        tmp_s.centerY = cs.centerY * resiz;
        tmp_s.radius = cs.radius * resiz;

        Mat thresholdMat = new Mat();
        Mat hierarchy = new Mat();

        imageHeight = dst.height();

        //灰度
        Imgproc.cvtColor(dst, thresholdMat, Imgproc.COLOR_RGB2GRAY);

        dst.release();
        //高斯模糊函数
        Imgproc.GaussianBlur(thresholdMat, thresholdMat, new Size(5, 5), 5.0);


        //图像膨胀
        Imgproc.dilate(thresholdMat, thresholdMat, new Mat());
        //图像腐蚀
        Imgproc.erode(thresholdMat, thresholdMat, new Mat());

        //Canny算法，检测图像边缘
        Imgproc.Canny(thresholdMat, thresholdMat, 5.0, 50.0);

        //高斯模糊
        Imgproc.GaussianBlur(thresholdMat, thresholdMat, new Size(5, 5), 5.0);

        //图像轮廓的接近点
        Imgproc.findContours(thresholdMat, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_NONE);

        int i = 0;
        float cs_min_c = 100000000;
        Circle tmp_min_cs = new Circle();
        int rcIndex = -1;
        thresholdMat.release();
        for (i = 0; i < contours.size(); i++) {

            Point point = new Point();
            float[] radius = new float[]{0};
            MatOfPoint2f mat = new MatOfPoint2f();
            contours.get(i).convertTo(mat, CvType.CV_32FC2);
            //返回最小圆坐标和半径
            Imgproc.minEnclosingCircle(mat, point, radius);
            float d = (float) Math.sqrt(((point.x - tmp_s.centerX) * (point.x - tmp_s.centerX) + (point.y - tmp_s.centerY) * (point.y - tmp_s.centerY)));

            if (d < (float) Math.sqrt(2) * recongni_c) {
                Circle tmp_cs = fitCircle(i, contours.get(i));
                if (Math.abs(tmp_cs.radius - rl) < cs_min_c) {
                    cs_min_c = Math.abs(tmp_cs.radius - rl);

                    tmp_min_cs = tmp_cs;
                    rcIndex = i;

                    Log.d("tmp_min_cs", "tmp_min_cs.centerX =" + tmp_min_cs.centerX / resiz + "tmp_min_cs.centerY =" + tmp_min_cs.centerY / resiz + ",tmp_min_cs.dr=" + tmp_min_cs.radius / resiz);
                }
            }
        }


        if (contours.size() != 0) {

            Circle ecs_min_c = tmp_min_cs;
            MatOfInt hull = new MatOfInt();
            int index = rcIndex;
            if (index != -1) {
                //凸包
                Imgproc.convexHull(contours.get(index), hull);

                Point[] contourPoints;

                int[] indexes = hull.toArray();

                contourPoints = contourPoints(contours.get(index));

                Point[] points2 = new Point[indexes.length];
                for (int i2 = 0; i2 < indexes.length; i2++) {
                    points2[i2] = contourPoints[indexes[i2]];
                }
                ecs_min_c = fitCircleToPoints(0, points2);
            }


            // Half of the working height, as in refineCircleNear, by integer division.
            if (ecs_min_c.radius > imageHeight / 2) {
                ecs_min_c.centerX /= resiz;
                ecs_min_c.centerY /= resiz;
                ecs_min_c.radius /= resiz;
                tmp_min_cs = ecs_min_c;

            } else {
                Log.d("best_cs init", "best_cs.centerX =" + cs.centerX + "best_cs.centerY =" + cs.centerY + ",best_cs.dr=" + cs.radius + ",width=" + config.width + ",height=" + config.height);
                ecs_min_c.radius /= resiz;
                ecs_min_c.centerX /= resiz;
                ecs_min_c.centerY /= resiz;
                float smdr = cs.radius;
                if ((Math.abs(ecs_min_c.centerX - cs.centerX) < public_errand) && (Math.abs(ecs_min_c.centerY - cs.centerY) < public_errand)) {
                    tmp_min_cs = ecs_min_c;
                } else {
                    tmp_min_cs = cs;
                }
                if (Math.abs(smdr - tmp_min_cs.radius) > public_errand) {
                    tmp_min_cs.radius = smdr;
                }
            }

            hierarchy.release();
            contours.removeAll(contours);
            long currentTimeMillis = System.currentTimeMillis();
            Log.d("best_cs", "best_cs.centerX =" + tmp_min_cs.centerX + "best_cs.centerY =" + tmp_min_cs.centerY + ",best_cs.dr=" + tmp_min_cs.radius + ",width=" + config.width + ",height=" + config.height + "public_errand" + public_errand);
            Log.d(TAG, "times=" + (currentTimeMillis - times));
            return tmp_min_cs;
        }

        return cs;

    }


    /**
     * Returns the contour's points in contour order, which is the order the indexes from
     * convexHull refer to.
     */
    private Point[] contourPoints(MatOfPoint matOfPoint) {

        Point[] contourPoints;

        contourPoints = matOfPoint.toArray();

        return contourPoints;
    }


    // 画圆
    public static void drawCircle(Bitmap bitmap, float left, float bottom, float right, int thinkness, int color) {
        // Canvas needs a mutable bitmap, so an immutable input is replaced by a mutable ARGB_8888
        // copy before drawing.
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // left becomes the center x, bottom the center y and right the radius in
        // Canvas.drawCircle. The circle is drawn as an anti-aliased outline of the given stroke
        // width.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(thinkness);


        canvas.drawCircle(left, bottom, right, paint);

    }


    // 画点
    public void drawPoints(Bitmap bitmap, List<Point> points) {
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(8);

        // With an 8-pixel stroke, each point is drawn as a small dot rather than a single pixel.
        for (int i = 0; i < points.size(); i++) {
            canvas.drawPoint((float) points.get(i).x, (float) points.get(i).y, paint);
        }
    }

    // 每隔5个点画一个点
    public void drawSampledPoints(Bitmap bitmap, Point[] points) {
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);

        // Draws indexes 0, 5, 10 and so on; for example, 12 points give dots at 0, 5 and 10.
        for (int i = 0; i < points.length; i += 5) {
            canvas.drawPoint((float) points[i].x, (float) points[i].y, paint);
        }
    }

    public static void saveBitmap(Bitmap bitmap, String name) {
        // The timestamp follows name with no separator, so the file name is name, then the
        // yyyy-MM-dd_HH-mm-ss text, then .jpg.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        String filename = name + sdf.format(new Date()) + ".jpg";
        try {
            // Files go into a fixed subfolder of external storage, which is created when it is
            // missing.
            File path = new File(Environment.getExternalStorageDirectory(), "zz");
            if (!path.exists()) {
                path.mkdirs();
            }
            File file = new File(path, filename);
            file.createNewFile();
            FileOutputStream bos = new FileOutputStream(file);
            // Writes at JPEG quality 90. Any exception in this block is printed and swallowed, so
            // the caller gets no failure signal.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 截取Mat中的矩形区域（与原Mat共享数据）
     */
    public static Mat subMat(Mat in, int x, int y, int width, int height) {
        // x and y are the top-left corner, and the rectangle must lie inside in. The returned Mat
        // shares pixels with in, so writes through either show in both.
        Rect roi = new Rect(x, y, width, height);
        return new Mat(in, roi);
    }
}
