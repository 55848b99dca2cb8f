/*
 * Finds the fisheye image circle in a camera frame, starting from an expected circle in an
 * ImageConfig and refining it from image edges. detectBestCircle turns the bitmap into a Mat and
 * picks one of two detectors by device mode. Both detectors shrink the frame to 640 pixels wide
 * and trace edge contours. They keep contours whose enclosing-circle center lies near the expected
 * center, fit a circle to each by least squares and choose the fit whose radius best matches the
 * expected radius. That fit is redone on the contour's convex hull and scaled back to full size,
 * falling back to expected values when it is small. The contours field is shared state rebuilt on
 * each detection call.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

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
import org.opencv.imgproc.Imgproc;

import com.player.config2.ImageConfig;
import com.player.util.model.Circle;

public class CircleDetector2 {

    /**
     * Filled by findContours during one detection and emptied before that detection returns; each
     * detection replaces it on entry, so two detections running at once on one instance would
     * overwrite each other's list.
     */
    private List<MatOfPoint> contours;
    /**
     * Height of the downscaled working image; it limits the diameter of the height-restricted
     * candidate and sets the small-circle threshold (one third or one half of it).
     */
    private int imageHeight;

    List<org.opencv.core.Point> points = new ArrayList<org.opencv.core.Point>();

    /**
     * Least-squares fit over every boundary point of one contour, in working-image pixels.
     */
    private Circle fitCircle(int i, MatOfPoint aMop)
    {
        org.opencv.core.Point pts[] =  toPoints(aMop);
        return fitCircleLeastSquares(i, pts);
    }

    //算法拟合圆 最下二乘法
    private Circle fitCircleLeastSquares(int i, org.opencv.core.Point points[]) {
        // This zero circle is what callers get back when fewer than three points are supplied.
        Circle aCircle = new Circle();
        aCircle.centerX = 0;
        aCircle.centerY = 0;
        aCircle.radius = 0;

        if (points.length < 3) {
            Log.d("","Error: fit data number is less than 3!\n");
            return aCircle;
        }
        double sumX = 0;
        double sumY = 0;
        double sumX2 = 0;
        double sumY2 = 0;
        double sumX3 = 0;
        double sumY3 = 0;
        double sumXY = 0;
        double sumX1Y2 = 0;
        double sumX2Y1 = 0;

        for (int j = 0; j < points.length; j++) {
            sumX += points[j].x;
            sumY += points[j].y;
            sumX2 += points[j].x * points[j].x;
            sumY2 += points[j].y * points[j].y;
            sumX3 += points[j].x * points[j].x * points[j].x;
            sumY3 += points[j].y * points[j].y * points[j].y;
            sumXY += points[j].x * points[j].y;
            sumX1Y2 += points[j].x * points[j].y * points[j].y;
            sumX2Y1 += points[j].x * points[j].x * points[j].y;
        }

        // C, D and E form the 2×2 normal-equation matrix and G, H its right side; when all points
        // are collinear C·E − D·D is zero and the double divisions yield infinity or NaN rather
        // than throwing.
        double C = points.length * sumX2 - sumX * sumX;
        double D = points.length * sumXY - sumX * sumY;
        double E = points.length * sumY2 - sumY * sumY;
        double G = points.length * sumX1Y2 + points.length * sumX3 - (sumX2 + sumY2) * sumX;
        double H = points.length * sumX2Y1 + points.length * sumY3 - (sumX2 + sumY2) * sumY;
        double a = (H * D - G * E) / (C * E - D * D);
        // a and b solve C·a + D·b = −G and D·a + E·b = −H by Cramer's rule; b's denominator is
        // written negated, with its numerator negated to match.
        double b = (H * C - G * D) / (D * D - E * C);
        aCircle.centerX = (float)(a / (-2));
        aCircle.centerY = (float)(b / (-2));
        // The square-root argument is a² + b² − 4c; if degenerate input drives it negative the
        // radius becomes NaN.
        aCircle.radius = (float)(Math.sqrt(a * a + b * b - 4 * -(a * sumX + b * sumY + sumX2 + sumY2) / points.length) / 2);

        return aCircle;
    }

    /**
     * MODE_PANORAMA_360 devices use the single-candidate detector, all others the two-candidate
     * one; the Mat built here is released inside the detector.
     */
    public Circle detectBestCircle(Bitmap aImage, ImageConfig config, int length, int publicErrand)
    {
        Circle circle = new Circle() ;
        Mat aMat = new Mat();
        Utils.bitmapToMat(aImage, aMat);
        //检测圆
        if(config.device == ImageConfig.MODE_PANORAMA_360){
            circle = detectCircleFromConfigSimple(aMat,config,length,publicErrand);
        }else{
            circle = detectCircleFromConfig(aMat,config,length,publicErrand);
        }
        return circle;
    }

    /**
     * Returns the expected circle from config.regions.get(0), with index read as the radius, when
     * no contours are found; otherwise returns the refined circle in full-resolution pixels.
     * publicErrand is the allowed deviation of center and radius in full-resolution pixels.
     * Releases aImage, so the caller must not use it afterwards.
     */
    public Circle detectCircleFromConfig(Mat aImage, ImageConfig config,int length,int publicErrand)
    {
        Circle best_cs = new Circle();
        long start= System.currentTimeMillis();
        contours = new ArrayList<>();

        // Working width is fixed at 640; a 1920×960 frame gives scale 1/3 and a 640×320 working
        // image, and every expected value is scaled by the same factor.
        float scale = 640.0f/aImage.width();
        best_cs.centerX = config.regions.get(0).centerX;
        best_cs.centerY = config.regions.get(0).centerY;
        best_cs.radius = config.regions.get(0).index;
        Mat aMat;

        //缩放图片
        org.opencv.core.Size dsize = new org.opencv.core.Size(aImage.width()*scale,aImage.height()*scale);
        aMat=new Mat(dsize, aImage.type());
        Imgproc.resize(aImage, aMat, dsize);
        aImage.release();
        //缩放全景验证圆参数
        float theo_r = best_cs.radius*scale;
        float errand = publicErrand*scale;
        Circle theoryCircle = new Circle();
        theoryCircle.centerX = best_cs.centerX*scale;
        theoryCircle.centerY =  best_cs.centerY*scale;
        theoryCircle.radius =  best_cs.radius*scale;

        imageHeight = aMat.height();

        Mat processedMat = new Mat();
        Mat aContours = new Mat();
        // Grayscale, blur, then dilate followed by erode with the default 3×3 kernel to close
        // small gaps, a low-threshold Canny edge pass and a second blur before contour tracing.
        Imgproc.cvtColor(aMat, processedMat, Imgproc.COLOR_RGB2GRAY);
        aMat.release();
        Imgproc.GaussianBlur(processedMat,processedMat,new org.opencv.core.Size(5,5),5);
        Imgproc.dilate(processedMat,processedMat,new Mat());
        Imgproc.erode(processedMat,processedMat,new Mat());
        Imgproc.Canny(processedMat,processedMat,5,50);
        Imgproc.GaussianBlur(processedMat,processedMat,new org.opencv.core.Size(5,5),5);

        // RETR_LIST returns every contour without hierarchy and CHAIN_APPROX_NONE keeps every
        // boundary pixel, so the fit sees all points.
        Imgproc.findContours(processedMat, contours,aContours,Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_NONE);
        processedMat.release();
        Circle min_cs = new Circle();
        Circle tmp_min_cs = new Circle();
        // A contour qualifies when its enclosing-circle center is within √2·errand of the expected
        // center, the diagonal of an errand-sized square; publicErrand 60 at scale 1/3 gives
        // errand 20 and a limit of about 28.3.
        float min_dis = (float)Math.sqrt(2)*errand;
        // tmp_min and min_dr start at 1e8 so the first qualifying fit always wins; min_dr tracks
        // the best radius match of any size, tmp_min the best among fits whose diameter is below
        // the working height.
        float tmp_min = 100000000;
        float min_dr = 100000000;
        int tmp_index = -1;
        int min_index = -1;
        for(int i =0;i< contours.size();i++)
        {
            // minEnclosingCircle needs float points, so each contour is converted to CV_32FC2;
            // only the resulting center is used to screen contours.
            org.opencv.core.Point m_pt = new org.opencv.core.Point();
            float [] m_fl = {0};
            MatOfPoint2f m_contoController = new MatOfPoint2f();
            contours.get(i).convertTo(m_contoController, CvType.CV_32FC2);
            //获取圆心坐标
            Imgproc.minEnclosingCircle(m_contoController,m_pt, m_fl);
            //获取最小外界圆形圆心坐标
            float cDis = (float)Math.sqrt((m_pt.x-theoryCircle.centerX)*(m_pt.x-theoryCircle.centerX)+(m_pt.y-theoryCircle.centerY)*(m_pt.y-theoryCircle.centerY));
            if (cDis < min_dis)
            {
                //获取最小外界圆形轮廓最佳圆形;
                Circle rect_cs = fitCircle(i, contours.get(i));
                //轮廓拟合圆轮廓
                if (Math.abs(rect_cs.radius - theo_r) < min_dr) {
                    min_dr = Math.abs(rect_cs.radius - theo_r);
                    Log.d("tmp_min_cs", "tmp_min_cs.cx =" + rect_cs.centerX / scale + "tmp_min_cs.cy =" + rect_cs.centerY / scale + ",tmp_min_cs.dr=" + rect_cs.radius / scale);
                    tmp_min_cs = rect_cs;
                    tmp_index = i;
                }
                // Same radius test, restricted to fits inside the working height; on a 320-high
                // image a radius of 170 is rejected here yet can still become tmp_min_cs.
                if (Math.abs(rect_cs.radius - theo_r) < tmp_min && rect_cs.radius*2 < imageHeight) {
                    tmp_min = Math.abs(rect_cs.radius - theo_r);
                    Log.d("min_cs", "min_cs.cx =" + rect_cs.centerX / scale + "min_cs.cy =" + rect_cs.centerY / scale + ",min_cs.dr=" + rect_cs.radius / scale);
                    min_cs = rect_cs;
                    min_index = i;
                }
            }
        }
        // With no contours the expected circle is returned exactly as read from config, in
        // full-resolution units.
        if(contours.size() != 0)
        {
            // A height-restricted candidate with radius 5 or more takes precedence over the
            // unrestricted one.
            if(!(min_cs.radius < 5))
            {
                tmp_min_cs = min_cs;
                tmp_index =min_index;
            }
            final MatOfInt hull = new MatOfInt();
            // 用轮廓的凸包点重新拟合圆
            if(tmp_index != -1){
            Imgproc.convexHull(contours.get(tmp_index), hull);
            int[] arrIndex = hull.toArray();
            org.opencv.core.Point pts[] =toPoints(contours.get(tmp_index));
            final org.opencv.core.Point arrHullPoints[] = new org.opencv.core.Point[arrIndex.length];
            for (int j = 0; j < arrIndex.length; j++)
            {
                arrHullPoints[j] = pts[arrIndex[j]];
            }
                tmp_min_cs = fitCircleLeastSquares(0, arrHullPoints);
            }

            // A fitted radius above one third of the working height (integer division, 106 for a
            // 320-high image) is kept and only scaled back; smaller fits fall back to the expected
            // values as needed.
            if (tmp_min_cs.radius > imageHeight/3) {
                tmp_min_cs.centerX /= scale;
                tmp_min_cs.centerY /= scale;
                tmp_min_cs.radius /= scale;
            }
            else{
                Log.d("best_cs init","best_cs.cx =" + best_cs.centerX + "best_cs.cy ="+best_cs.centerY+","+"best_cs.dr="+best_cs.radius+","+"width=" + config.width+","+"height="+config.height);
                tmp_min_cs.radius/=scale;
                tmp_min_cs.centerX/=scale;
                tmp_min_cs.centerY/=scale;
                float theoreticalRadius = best_cs.radius;
                // The center must lie within publicErrand on both axes or the whole expected
                // circle replaces it; then a radius off by more than publicErrand is replaced by
                // the expected radius. Expected (960,480,470), fit (1000,490,300), publicErrand
                // 60: center kept, radius set to 470.
                if (!(Math.abs(tmp_min_cs.centerX - best_cs.centerX) < publicErrand && Math.abs(tmp_min_cs.centerY - best_cs.centerY) < publicErrand)) {
                    tmp_min_cs = best_cs;
                }
                if (Math.abs(theoreticalRadius - tmp_min_cs.radius) > publicErrand)
                    tmp_min_cs.radius = theoreticalRadius;
            }
            // The radius is clamped so the circle stays vertically inside the frame, top edge at y
            // 0 and bottom edge at config.height; centerY 500 with radius 520 becomes radius 500.
            if (tmp_min_cs.centerY - tmp_min_cs.radius <= 0) {
                tmp_min_cs.radius = tmp_min_cs.centerY;
            }
            if (tmp_min_cs.centerY + tmp_min_cs.radius >= config.height) {
                tmp_min_cs.radius =  config.height- tmp_min_cs.centerY;
            }
            aContours.release();
            // removeAll on itself empties the shared list before returning.
            contours.removeAll(contours);

            best_cs = tmp_min_cs;
            long end= System.currentTimeMillis();
            Log.d("best_cs","best_cs.cx =" + best_cs.centerX + "best_cs.cy ="+best_cs.centerY+","+"best_cs.dr="+best_cs.radius+","+"width=" + config.width+","+"height="+config.height+"public_errand"+publicErrand);
            Log.d("","times="+(end-start));
        }
        return best_cs;
    }


    /**
     * Same pipeline as detectCircleFromConfig with three differences. It keeps one candidate, the
     * fit whose radius is closest to the expected one with no height limit. It keeps fits with
     * radius above half the working height, and it applies no vertical clamping. It also releases
     * aImage.
     */
    public Circle detectCircleFromConfigSimple(Mat aImage, ImageConfig config,int length,int publicErrand)
    {
        Circle best_cs = new Circle();
        long start= System.currentTimeMillis();
        contours = new ArrayList<>();

        float scale = 640.0f/aImage.width();
        best_cs.centerX = config.regions.get(0).centerX;
        best_cs.centerY = config.regions.get(0).centerY;
        best_cs.radius = config.regions.get(0).index;
        Mat aMat;

        //缩放图片
        org.opencv.core.Size dsize = new org.opencv.core.Size(aImage.width()*scale,aImage.height()*scale);
        aMat=new Mat(dsize, aImage.type());
        Imgproc.resize(aImage, aMat, dsize);
        aImage.release();
        //缩放全景验证圆参数
        float theo_r = best_cs.radius*scale;
        float errand = publicErrand*scale;
        Circle theoryCircle = new Circle();
        theoryCircle.centerX = best_cs.centerX*scale;
        theoryCircle.centerY =  best_cs.centerY*scale;
        theoryCircle.radius =  best_cs.radius*scale;

        imageHeight = aMat.height();

        Mat processedMat = new Mat();
        Mat aContours = new Mat();
        Imgproc.cvtColor(aMat, processedMat, Imgproc.COLOR_RGB2GRAY);
        aMat.release();
        Imgproc.GaussianBlur(processedMat,processedMat,new org.opencv.core.Size(5,5),5);
        Imgproc.dilate(processedMat,processedMat,new Mat());
        Imgproc.erode(processedMat,processedMat,new Mat());
        Imgproc.Canny(processedMat,processedMat,5,50);
        Imgproc.GaussianBlur(processedMat,processedMat,new org.opencv.core.Size(5,5),5);

        Imgproc.findContours(processedMat, contours,aContours,Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_NONE);
        processedMat.release();
        Circle tmp_min_cs = new Circle();
        float min_dis = (float)Math.sqrt(2)*errand;
        float tmp_min = 100000000;
        int tmp_index = -1;
        for(int i =0;i< contours.size();i++)
        {
            org.opencv.core.Point m_pt = new org.opencv.core.Point();
            float [] m_fl = {0};
            MatOfPoint2f m_contoController = new MatOfPoint2f();
            contours.get(i).convertTo(m_contoController, CvType.CV_32FC2);
            //获取圆心坐标
            Imgproc.minEnclosingCircle(m_contoController,m_pt, m_fl);
            //获取最小外界圆形圆心坐标
            if ((float)Math.sqrt((m_pt.x-theoryCircle.centerX)*(m_pt.x-theoryCircle.centerX)+(m_pt.y-theoryCircle.centerY)*(m_pt.y-theoryCircle.centerY)) < min_dis)
            {
                //获取最小外界圆形轮廓最佳圆形;
                Circle rect_cs = fitCircle(i, contours.get(i));
                //轮廓拟合圆轮廓
                if (Math.abs(rect_cs.radius - theo_r) < tmp_min) {
                    tmp_min = Math.abs(rect_cs.radius - theo_r);
                    Log.d("tmp_min_cs", "tmp_min_cs.cx =" + rect_cs.centerX / scale + "tmp_min_cs.cy =" + rect_cs.centerY / scale + ",tmp_min_cs.dr=" + rect_cs.radius / scale);
                    tmp_min_cs = rect_cs;
                    tmp_index = i;
                }
            }
        }
        if(contours.size() != 0)
        {
            final MatOfInt hull = new MatOfInt();
            // 用轮廓的凸包点重新拟合圆
            if(tmp_index != -1){
                Imgproc.convexHull(contours.get(tmp_index), hull);
                int[] arrIndex = hull.toArray();
                org.opencv.core.Point pts[] =toPoints(contours.get(tmp_index));
                final org.opencv.core.Point arrHullPoints[] = new org.opencv.core.Point[arrIndex.length];
                for (int j = 0; j < arrIndex.length; j++)
                {
                    arrHullPoints[j] = pts[arrIndex[j]];
                }
                tmp_min_cs = fitCircleLeastSquares(0, arrHullPoints);
            }

            // Half the working height, 160 for a 640×320 image, is the threshold here instead of
            // one third.
            if (tmp_min_cs.radius > imageHeight/2) {
                tmp_min_cs.centerX /= scale;
                tmp_min_cs.centerY /= scale;
                tmp_min_cs.radius /= scale;
            }
            else{
                Log.d("best_cs init","best_cs.cx =" + best_cs.centerX + "best_cs.cy ="+best_cs.centerY+","+"best_cs.dr="+best_cs.radius+","+"width=" + config.width+","+"height="+config.height);
                tmp_min_cs.radius/=scale;
                tmp_min_cs.centerX/=scale;
                tmp_min_cs.centerY/=scale;
                float theoreticalRadius = best_cs.radius;
                if (!(Math.abs(tmp_min_cs.centerX - best_cs.centerX) < publicErrand && Math.abs(tmp_min_cs.centerY - best_cs.centerY) < publicErrand)) {
                    tmp_min_cs = best_cs;
                }
                if (Math.abs(theoreticalRadius - tmp_min_cs.radius) > publicErrand)
                    tmp_min_cs.radius = theoreticalRadius;
            }
            aContours.release();
            contours.removeAll(contours);
            best_cs = tmp_min_cs;
            long end= System.currentTimeMillis();
            Log.d("best_cs","best_cs.cx =" + best_cs.centerX + "best_cs.cy ="+best_cs.centerY+","+"best_cs.dr="+best_cs.radius+","+"width=" + config.width+","+"height="+config.height+"public_errand"+publicErrand);
            Log.d("","times="+(end-start));
        }
        return best_cs;
    }


    /**
     * Array indices match the contour order, which is what the hull indices from convexHull refer
     * to.
     */
    private Point[] toPoints(MatOfPoint mop)
    {
        return mop.toArray();
    }

    /**
     * Strokes a circle outline of width delur in the given color; drawing goes into src only when
     * src is mutable, otherwise into a local ARGB_8888 copy.
     */
    public static void drawCircle(Bitmap src, float x, float y, float radius, int delur, int Color)
    {
        Bitmap canvasBitmap = src;
        if (!canvasBitmap.isMutable()) {
            canvasBitmap = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(canvasBitmap);
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        p.setColor(Color);
        p.setStrokeWidth(delur);
        canvas.drawCircle(x, y, radius, p);
    }
    /**
     * Marks each point with an 8-pixel red stroke; the same mutability rule as drawCircle applies.
     */
    public void drawPoints(Bitmap src, List<Point> points)
    {
        Bitmap canvasBitmap = src;
        if (!canvasBitmap.isMutable()) {
            canvasBitmap = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(canvasBitmap);
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        p.setColor(android.graphics.Color.RED);
        p.setStrokeWidth(8);
        for(int i = 0;i<points.size();i++)
        {
            canvas.drawPoint((float)points.get(i).x,(float)points.get(i).y,p);
        }
    }

    /**
     * Marks every fifth point (indices 0, 5, 10, …) with a 3-pixel red stroke; the same mutability
     * rule applies.
     */
    public void drawSampledPoints(Bitmap src, Point[] points)
    {
        Bitmap canvasBitmap = src;
        if (!canvasBitmap.isMutable()) {
            canvasBitmap = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(canvasBitmap);
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        p.setColor(android.graphics.Color.RED);
        p.setStrokeWidth(3);
        for(int i = 0;i<points.length;i+=5)
        {
            canvas.drawPoint((float)points[i].x,(float)points[i].y,p);
        }
    }

    /**
     * 保存位图到指定路径
     * @param crop 位图
     * @param name 文件名称
     */
    public static void saveBitmap(Bitmap crop, String name) {
        // The file goes into a zz folder on external storage as name plus a yyyy-MM-dd_HH-mm-ss
        // timestamp plus .jpg, JPEG quality 90; any exception is printed and swallowed, so the
        // caller gets no failure signal.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",Locale.US);
        String num = sdf .format(new Date());
        String realname = name+num+".jpg";
        try {
            File saveDir = new File(Environment.getExternalStorageDirectory(), "zz");
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            File file = new File(saveDir, realname);
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            crop.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result is a submatrix header that shares pixel data with src, so writes through either
     * show in both; OpenCV throws if the rectangle extends past src.
     */
    public static Mat cropMat(Mat src,int left,int top,int width,int height)
    {
        Mat dst;
        org.opencv.core.Rect roi = new org.opencv.core.Rect(left, top, width, height);
        dst= new Mat(src, roi);
        return dst;
    }
}
