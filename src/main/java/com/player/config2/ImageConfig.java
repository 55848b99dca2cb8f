/*
 * Per-image calibration and projection state. A parser chosen by device fills fields from
 * calibrationData, then calibrate or applyDetection completes the lens regions for that device.
 * createStrategy then picks a renderer from device, regions, degree and rectData. Circle values
 * are stored in regions, where index carries the radius and centerX and centerY the center. The
 * init methods append to regions instead of replacing it, and they read width and height, so those
 * must be set first.
 */
package com.player.config2;

import android.graphics.Bitmap;

import com.player.config.model.audio.DetuF4InfoParser;
import com.player.config.model.audio.DetuSpheresInfoParser;
import com.player.config.model.audio.DetuTwinsInfoParser;
import com.player.config.model.audio.Insta360InfoParser;
import com.player.config.model.audio.Real3DInfoParser;
import com.player.render.DefaultStrategy;
import com.player.render.DualLensRenderer;
import com.player.render.ProjectionRenderer;
import com.player.render.QuadFisheyeRenderer;
import com.player.render.Real3DStrategy;
import com.player.render.SingleImageRenderer;
import com.player.render.UrlStrategy;
import com.player.util.CircleFinder;
import com.player.util.LogUtil2;
import com.player.util.model.Circle;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Image配置
 */
public class ImageConfig {
    private static final String TAG = ImageConfig.class.getSimpleName();

    // image配置
    public String url;// 地址路径
    public String type;// 图像类型

    public String outputPath;// Vr图像输出信息
    /**
     * Raw calibration text; calibrate and applyDetection parse it again through parseLabel on
     * every call.
     */
    public String calibrationData;// 标定原始数据
    /**
     * Any positive value makes createStrategy choose SingleImageRenderer once the device checks
     * that come before it have not matched.
     */
    public float degree;// 视场角
    public float maskDegree = 0.f;// 遮蔽视场
    public float aspectRatio = 1.776f; //长宽比
    public int device;// 设备信息
    public String projection;// 投影信息
    public String rectData;
    /**
     * Region 0 holds the single-lens circle, and two-lens devices use two entries. A second entry
     * with centerX above zero makes createStrategy choose DualLensRenderer.
     */
    public List<RegionConfig> regions = new ArrayList<>(); // 标定区域数据

    public int width = 0;
    public int height = 0;
    /**
     * When both origin sizes are zero, calibrate and applyDetection treat the image as
     * uncalibrated and use a detected circle; otherwise the stored regions are rescaled to the
     * current width.
     */
    public int originWidth = 0;// 标注的目标原始宽度
    public int originHeight = 0;// 标注的目标原始高度
    /**
     * The init methods set this to width / 4032 * 160, so a 2016-wide image gives 80; the default
     * of 100 remains only if none of them runs.
     */
    public int markerSize = 100;// 标志位大小，按宽度4032为参照缩放

    public int label = 0;// 标签类型
    public float rx = 0.0f;// 绕X轴的旋转角
    public float ry = 0.0f;// 绕Y轴的旋转角
    public float rz = 0.0f; // 绕Z轴的旋转角

    public int panoWidth = 0;// 展开图宽
    public int panoHeight = 0;// 展开图高

    public float hdLevel = 0.f;
    public float verticalExtent = 0.f;
    public float sideGap = 0.f;

    public float stitchMode = 0.f;

    public String deviceName;// 设备名称
    public float gamma = 1.f;
    public float secondDegree;// 第二镜头视场角
    public float depthScale;
    public float depthBias;
    public float shiftX;// 水平偏移，图像宽度的比例
    public float shiftY;// 垂直偏移，图像高度的比例
    public int cropWidth;
    public int cropHeight;
    public int videoWidth;
    public int videoHeight;

    /**
     * Created in the constructor; calibrate uses it to find the lens circle in a bitmap.
     */
    CircleFinder detector;

    public ImageConfig() {
        detector = new CircleFinder();
    }

    /**
     * Needs width and height set. Appends a centered region whose index is half the height minus a
     * margin of 50 pixels per 4032 of width, and records the current size as the origin size so
     * later calls take the rescale path. Example at 4032x2016: index 958, center (2016, 1008),
     * markerSize 160, degree 236.
     */
    public void initSingleFisheye() {
        degree = 236.f;
        RegionConfig regionConfig = new RegionConfig();
        originWidth = width;
        originHeight = height;
        regionConfig.index = (int) (height / 2 - ((width * 1.0f) / 4032f) * 50);
        regionConfig.centerX = width / 2;
        regionConfig.centerY = height / 2;
        regions.add(regionConfig);
        markerSize = (int) (width / 4032f * 160);
    }

    /**
     * Works like the fisheye setup, but the radius comes from half the width, so a 4032-wide image
     * gives 2016 - 50 = 1966. degree defaults to 180 only when unset, and the origin sizes are
     * left untouched.
     */
    public void initPanorama360() {
        if (degree == 0) {
            degree = 180.f;
        }
        RegionConfig regionConfig = new RegionConfig();
        regionConfig.index = (int) (width / 2 - ((width * 1.0f) / 4032f) * 50);
        regionConfig.centerX = width / 2;
        regionConfig.centerY = height / 2;
        regions.add(regionConfig);
        markerSize = (int) (width / 4032f * 160);
    }

    /**
     * Stores and parses new calibration data; false when it does not parse for this device.
     */
    public boolean setCalibration(String data) {
        calibrationData = data;
        // Returns the parse result but keeps the data even when parsing fails.
        return parseLabel(data);
    }

    public void setProjection(String projection) {
        this.projection = projection;
    }

    /**
     * Does nothing for device 0. Otherwise it re-parses calibrationData, then completes the
     * regions per device; the fisheye and panorama branches read regions.get(0), so the list must
     * not be empty there.
     */
    public void calibrate(Bitmap bitmap) {
        if(device != 0 ){
            parseLabel(calibrationData);
            Circle circle = null;
            switch (device) {
                case MODE_FISHEYE:
                case MODE_FISHEYE_DUAL:
                    if (originHeight == 0 && originWidth == 0) {
                        // 没有标定的原始尺寸时找圆
                        initSingleFisheye();
                        // The detected circle replaces the estimate written to index 0; that
                        // estimate is the one initSingleFisheye appended only when regions was
                        // empty beforehand.
                        circle = detector.findCircle(bitmap,this);
                        regions.get(0).centerX = (int) circle.centerX;
                        regions.get(0).centerY = (int) circle.centerY;
                        regions.get(0).index = (int) circle.radius;
                    } else {
                        // Both coordinates are scaled by the width ratio alone. Example: origin
                        // width 4000 and width 2000 give 0.5, turning centerX 2000 into 1000 and
                        // index 950 into 475.
                        float radio = width * 1.0f / (float)originWidth;
                        regions.get(0).centerX = (int)(regions.get(0).centerX * radio);
                        regions.get(0).centerY = (int)(regions.get(0).centerY * radio);
                        regions.get(0).index = (int)(regions.get(0).index * radio);
                    }
                    break;
                case MODE_PANORAMA_360:
                    // The panorama branch always runs detection, even when origin sizes are
                    // stored.
                    initPanorama360();
                    circle = detector.findCircle(bitmap,this);
                    regions.get(0).centerX = (int) circle.centerX;
                    regions.get(0).centerY = (int) circle.centerY;
                    regions.get(0).index = (int) circle.radius;
                    break;
                case MODE_DETU_TWINS:
                    initDetuTwins();
                    break;
                case MODE_THETAS:
                    // Takes the size from the bitmap, whereas applyDetection calls initThetas with
                    // the current width and height.
                    initThetasWithSize(bitmap);
                    break;
                case MODE_INSTA360:
                    initInsta360();
                    break;
                case MODE_REAL_3D:
                    initReal3D();
                    break;
                // Any other device gets a centered region with index equal to half the height, so
                // 1920x960 gives index 480 at (960, 480).
                default:
                    RegionConfig regionConfig = new RegionConfig();
                    regionConfig.index = height / 2;
                    regionConfig.centerX = width / 2;
                    regionConfig.centerY = height / 2;
                    regions.add(regionConfig);
                    break;
            }
            // Logging only; the method returns nothing, so callers inspect regions to see the
            // outcome.
            if (regions.size() > 0) {
                LogUtil2.info(TAG, "获取标定数据成功  !!!");
                LogUtil2.info(TAG,"标定数结果:"+ regions.get(0).toString());
            } else {
                LogUtil2.info(TAG, "自动找圆失败  !!!");
            }
        }
    }

    /**
     * Follows the same device branches as calibrate but takes an already detected circle instead
     * of running CircleFinder. It has no guard for device 0, which falls to the default branch and
     * appends a centered region.
     */
    public void applyDetection(Circle circle){
        parseLabel(calibrationData);
        switch (device) {
            case MODE_FISHEYE:
            case MODE_FISHEYE_DUAL:
                if (originHeight == 0 && originWidth == 0) {
                    // 没有标定的原始尺寸时使用找圆结果
                    initSingleFisheye();
                    regions.get(0).centerX = (int) circle.centerX;
                    regions.get(0).centerY = (int) circle.centerY;
                    regions.get(0).index = (int) circle.radius;
                } else {
                    float radio = width * 1.0f / (float)originWidth;
                    regions.get(0).centerX = (int)(regions.get(0).centerX * radio);
                    regions.get(0).centerY = (int)(regions.get(0).centerY * radio);
                    regions.get(0).index = (int)(regions.get(0).index * radio);
                }
                break;
            case MODE_PANORAMA_360:
                initPanorama360();
                regions.get(0).centerX = (int) circle.centerX;
                regions.get(0).centerY = (int) circle.centerY;
                regions.get(0).index = (int) circle.radius;
                break;
            case MODE_DETU_TWINS:
                initDetuTwins();
                break;
            case MODE_THETAS:
                initThetas();
                break;
            case MODE_INSTA360:
                initInsta360();
                break;
            case MODE_REAL_3D:
                initReal3D();
                break;
            default:
                RegionConfig regionConfig = new RegionConfig();
                regionConfig.index = height / 2;
                regionConfig.centerX = width / 2;
                regionConfig.centerY = height / 2;
                regions.add(regionConfig);
                break;
        }
    }

    /**
     * Sets a fixed two-lens layout for widths 1920, 1280 and 32, then appends the left and right
     * regions in that order. Any other width leaves both regions at center 0 and index 0, with
     * panoWidth and panoHeight unchanged.
     */
    public void initThetas() {
        projection = "thetas";
        RegionConfig left = new RegionConfig();
        RegionConfig right = new RegionConfig();
        rz = -90;
        originWidth = width;
        originHeight = height;

        degree = 188.6f;
        maskDegree = 186.6f;
        left.yaw = -180f;
        left.pitch = 89.3f;
        left.roll = 90.898f;

        right.yaw = 0.2f;
        right.pitch = -85.2f;
        right.roll = -90.688f;

        if (width == 1920) {
            /*大图*/
            left.centerX = 471;
            left.centerY = 480;
            left.index = 445;

            /*大图*/
            right.centerX = 1449;
            right.centerY = 477;
            right.index = 445;
            panoHeight = 960;
            panoWidth = 1920;

        }else if(width == 1280){
            /*小图*/
            left.centerX = 314;
            left.centerY = 320;
            left.index = 297;

            /*小图*/
            right.centerX = 967;
            right.centerY = 318;
            right.index = 297;
            panoHeight = 640;
            panoWidth = 1280;

        }else if(width == 32){
            left.centerX = 16;
            left.centerY = 16;
            left.index = 15;

            right.centerX = 48;
            right.centerY = 16;
            right.index = 15;

            panoHeight = 32;
            panoWidth = 64;
        }

        regions.add(left);
        regions.add(right);
    }

    /**
     * Same layout as initThetas, but width and height are first copied from the bitmap, so the
     * width lookup uses the decoded size.
     */
    public void initThetasWithSize(Bitmap bitmap) {
        projection = "thetas";
        RegionConfig left = new RegionConfig();
        RegionConfig right = new RegionConfig();
        rz = -90;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        originWidth = width;
        originHeight = height;

        degree = 188.6f;
        maskDegree = 186.6f;
        left.yaw = -180f;
        left.pitch = 89.3f;
        left.roll = 90.898f;

        right.yaw = 0.2f;
        right.pitch = -85.2f;
        right.roll = -90.688f;

        if (width == 1920) {
            /*大图*/
            left.centerX = 471;
            left.centerY = 480;
            left.index = 445;

            /*大图*/
            right.centerX = 1449;
            right.centerY = 477;
            right.index = 445;
            panoHeight = 960;
            panoWidth = 1920;

        }else if(width == 1280){
            /*小图*/
            left.centerX = 314;
            left.centerY = 320;
            left.index = 297;

            /*小图*/
            right.centerX = 967;
            right.centerY = 318;
            right.index = 297;
            panoHeight = 640;
            panoWidth = 1280;

        }else if(width == 32){
            left.centerX = 16;
            left.centerY = 16;
            left.index = 15;

            right.centerX = 48;
            right.centerY = 16;
            right.index = 15;

            panoHeight = 32;
            panoWidth = 64;
        }

        regions.add(left);
        regions.add(right);
    }

    /**
     * Adjusts the two regions added by the parser; does nothing to regions when fewer exist.
     */
    public void initInsta360() {
        projection = "insta360";
        if (regions.size() < 2) {
            return;
        }
        // The offsets are added to the existing values, so calling this twice applies them twice;
        // for example, yaw 0 becomes 180, then 360.
        regions.get(0).yaw += 180;
        regions.get(0).roll -= 90;
        regions.get(1).roll -= 90;
        regions.get(0).pitch += 90;
        regions.get(1).pitch -= 90;
    }

    public void initDetuTwins() {
        projection = "detutwins";
    }

    public void initReal3D () {
        projection = "real3D";
    }

    /**
     * Checks run in order and the first match wins: F4, then Real3D, then any device above 2000 or
     * a second region with positive centerX, then any single-image sign, then non-empty rectData,
     * else DefaultStrategy. Real3D must come before the two-lens check because 2005 is above 2000.
     * Device 2000 itself is not above 2000, so it needs a second region to get the two-lens
     * renderer.
     */
    public ProjectionRenderer createStrategy() {
        if (device == MODE_DETU_F4) {
            return new QuadFisheyeRenderer();
        } else if (device == MODE_REAL_3D) {
            return new Real3DStrategy();
        } else if (device > MODE_TWINS_GENERIC
                ||(regions.size() > 1 && regions.get(1).centerX > 0)) {
            return new DualLensRenderer();
        } else if (degree > 0
                || device == MODE_FISHEYE
                || device == MODE_PANORAMA_360
                || device == MODE_FISHEYE_DUAL) {
            return new SingleImageRenderer();
        } else if (rectData != null && !rectData.equals("")) {
            return new UrlStrategy();
        } else {
            return new DefaultStrategy();
        }
    }

    /**
     * Picks a parser by device and lets it fill this object from data. Thetas, panorama and
     * unlisted devices have no parser and return false, and a ParseException is logged and also
     * gives false.
     */
    public boolean parseLabel(String data) {
        boolean isSuccess = false;
        try {
            switch (this.device) {
                case MODE_DETU_TWINS:
                    DetuTwinsInfoParser detuTwinsInfoParser = new DetuTwinsInfoParser();
                    isSuccess = detuTwinsInfoParser.parse(this, data);
                    break;
                case MODE_THETAS:
                    break;
                case MODE_DETU_F4:
                    DetuF4InfoParser f4Parser = new DetuF4InfoParser();
                    isSuccess = f4Parser.parse(this, data);
                    break;
                case MODE_INSTA360:
                    Insta360InfoParser insta360InfoParser = new Insta360InfoParser();
                    isSuccess = insta360InfoParser.parse(this, data);
                    break;
                case MODE_REAL_3D:
                    Real3DInfoParser real3DInfoParser = new Real3DInfoParser();
                    isSuccess = real3DInfoParser.parse(this, data);
                    break;
                case MODE_FISHEYE:
                case MODE_FISHEYE_DUAL:
                    DetuSpheresInfoParser detuSpheresInfoParser = new DetuSpheresInfoParser();
                    isSuccess = detuSpheresInfoParser.parse(this, data);
                    break;
                case MODE_PANORAMA_360:
                    break;
            }
        } catch (ParseException e) {
            isSuccess = false;
            LogUtil2.error("Image","标注数据为空 或 不是 纯 数字");
            LogUtil2.logException("Image", e);
        }
        // Success is logged only when regions is also non-empty, but the returned flag is the
        // parser's result alone.
        if (isSuccess && regions.size() > 0) {

            LogUtil2.info(TAG, "获取标定数据成功  !!!");
            LogUtil2.info(TAG,"标定数结果:"+ regions.get(0).toString());

        } else {

            LogUtil2.info(TAG, "获取标定数据失败  !!!");
        }

        return isSuccess;
    }

    // 显示模式常量
    public static final int MODE_FISHEYE = 1;
    /**
     * Same codes as ModeConstants; the switches in this class and createStrategy use these copies.
     */
    public static final int MODE_FISHEYE_DUAL = 11;
    public static final int MODE_PANORAMA_360 = 360;
    public static final int MODE_FISHEYE_EXTENDED = 101;

    //双鱼模式
    public static final int MODE_TWINS_GENERIC = 2000;
    public static final int MODE_DETU_TWINS = 2002;
    public static final int MODE_THETAS = 2003;
    public static final int MODE_INSTA360 = 2004;
    public static final int MODE_REAL_3D = 2005;

    //四鱼模式
    public static final int MODE_DETU_F4 = 4001;

    public String toString() {
        String result = "\n  image:" +
        "\n  url = " + url +
        "\n  type = " + type +
        "\n  outputPath = " + outputPath +
        "\n  biaoding = " + calibrationData +
        "\n  degree = " + degree +
        "\n  maskdegree = " + maskDegree +
        "\n  device = " + device +
        "\n  rectdata = " + rectData +
        "\n  width = " + width +
        "\n  height = " + height +
        "\n  originwidth = " + originWidth +
        "\n  originheight = " + originHeight +
        "\n  label = " + label +
        "\n  rx = " + rx +
        "\n  ry = " + ry +
        "\n  rz = " + rz +
        "\n  panow = " + panoWidth +
        "\n  panoh = " + panoHeight +
        "\n  hd = " + hdLevel +
        "\n  ve = " + verticalExtent +
        "\n  sg = " + sideGap +
        "\n  st = " + stitchMode;

        StringBuilder builder = new StringBuilder(result);

        String lenParam = "";
        // Prints "null" when there are no regions; otherwise the value is empty and each region's
        // own text follows.
        if(regions.isEmpty()) {
            lenParam = "null";
        }
        builder.append("\n lenParam = ").append(lenParam);

        for(RegionConfig lenParamInfo: this.regions) {
            builder.append(lenParamInfo.toString());
        }

        return builder.toString();
    }
}
