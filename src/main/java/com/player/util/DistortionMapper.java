/*
 * Maps points and radii through lens-distortion curves. distortPoint and inverseMapPoint both
 * evaluate a*r^4 + b*r^3 + c*r^2 + (1-a-b-c)*r with the first region's parameters: the first works
 * on coordinates normalised to [-1,1], the second on pixel offsets from the region centre.
 * undistortPoint uses hard-coded camera constants instead, and mapByModel picks a per-radius
 * mapping by mode.
 */
package com.player.util;

import android.graphics.PointF;

import com.player.config2.ImageConfig;
import com.player.config2.RegionConfig;

public class DistortionMapper {

    float offsetX;
    float offsetY;
    float scale;
    ImageConfig config;

    public DistortionMapper(ImageConfig config) {
        this.config = config;
    }

    public PointF distortPoint(float x, float y) {
        int index = 0;
        RegionConfig rc = config.regions.get(index);

        double r = Math.sqrt((double) x * x + (double) y * y);
        // The linear coefficient is 1-a-b-c, so the curve maps r = 1 to 1 whatever the parameters,
        // which keeps the unit circle fixed.
        double rDist = rc.paramA * Math.pow(r,4d) + rc.paramB * Math.pow(r, 3d) + rc.paramC * Math.pow(r, 2d) + (1 - rc.paramA - rc.paramB - rc.paramC) * r;

        double dx;
        double dy;
        // A zero distorted radius occurs at the centre, where dividing by the zero length would
        // give NaN; (0,0) goes straight to (0.5,0.5).
        if (rDist == 0f) {
            dx = x * 0.5f + 0.5;
            dy = y * 0.5f + 0.5;
        } else {
            dx = x / Math.sqrt(x * x + y * y) * rDist;
            dy = rDist * (y / Math.sqrt(x * x + y * y));
            dx = dx * 0.5 + 0.5;
            dy = dy * 0.5 + 0.5;
        }

        // Results outside the unit square after the [-1,1] to [0,1] shift are reported as (0,0).
        if (dx < 0 || dy < 0 || dx > 1.0f || dy > 1.0f) {
            return new PointF(0f,0f);
        }

        return new PointF((float) (dx), (float) (dy));
    }

    // 以固定的相机内参对 1920x1080 图像中的点去畸变
    public PointF undistortPoint(float u0, float v0){
        double fx = 1092.8187767925504;
        double fy = 1098.041582753248;
        // 1920/2 - 0.5 = 959.5 and 1080/2 - 0.5 = 539.5, the centre in pixel-centre coordinates.
        double cx = 1920.0 / 2 - 0.5f;
        double cy = 1080.0 / 2 - 0.5f;

        double dx = (u0 - cx) / fx;
        double dy = (v0 - cy) / fy;
        // r holds the squared radius, so k, k2 and k3 multiply the actual distance to the powers
        // 2, 4 and 6.
        double r = dx * dx + dy * dy;

        double k = -0.39621526286889164;
        double k2 = 0.1722668142498849;
        double k3 = 0.03767705866388858;

        double p1 = 9.28883645086378e-05;
        double p2 = -0.00015746626014076842;

        PointF res = new PointF();
        // Applies the radial factor plus two tangential terms in p1 and p2, then scales by fx/fy
        // and shifts back by cx/cy to give pixel coordinates.
        res.x = (float) (fx * (
                dx * (1 + k * r + k2 * r * r + k3 * r * r * r) +
                    2 * p1 * dx * dy +
                    p2 * (r + 2 * dx * dx)) + cx);
        res.y = (float) (fy * (
                dy * (1 + k * r + k2 * r * r + k3 * r * r * r) +
                        p1 * (r + 2 * dy * dy) +
                        2 * p2 * dx * dy) + cy);

        return res;
    }

    // 由形变后的半径反推原始坐标
    public PointF inverseMapPoint(float x, float y) {

        RegionConfig config = this.config.regions.get(0);

        double cx = config.centerX;
        double cy = config.centerY;
        // The region's index field, truncated to int, is the radius that normalises pixel offsets.
        int radius = (int) (float) config.index;

        double dx = (x - cx) / radius;
        double dy = (y - cy) / radius;
        double r = Math.sqrt(dx * dx + dy * dy);

        // This is the same polynomial as in distortPoint, in factored form: (1-a-b-c + a r³ + b r²
        // + c r)·r.
        double rDist = (1 - config.paramA - config.paramB - config.paramC + (config.paramA * r * r * r + config.paramB * r * r + config.paramC * r)) * r;
        if(rDist == 0f) {
            return new PointF(x, y);
        }

        // r/rDist rescales the offset; with a = b = c = 0, rDist equals r, the ratio is 1 and the
        // point comes back unchanged.
        double ratio = Math.abs(r / rDist);

        double dx2 = cx + dx * ratio * radius;
        double dy2 = cy + ratio * dy * radius;

        // Points outside the image, with a one-pixel margin on the right and bottom, are reported
        // as (0,0).
        if (dx2 < 0 || dy2 < 0 || dx2 >= this.config.width - 1 || dy2 >= this.config.height - 1) {
            return new PointF(0f, 0f);
        }
        return new PointF((float)dx2,(float)dy2);
    }

    /**
     * 不需要形变
     */
    public float passThroughX(float x) {
        return x;
    }

    /**
     * 不需要形变
     */
    public float passThroughY(float y) {
        return y;
    }

    /**
     * 多项式映射
     */
    public float polynomialDistortion(float r, RegionConfig rc) {
        return (float) (rc.paramA * r * r * r * r
                + rc.paramB * r * r * r
                + rc.paramC * r * r
                + (1f - rc.paramA - rc.paramB - rc.paramC) * r);
    }
    public float polynomialDistortionSecond(float r, RegionConfig rc) {
        return (float) (rc.paramA * r * r * r * r
                + rc.paramB * r * r * r
                + rc.paramC * r * r
                + (1f - rc.paramA - rc.paramB - rc.paramC) * r);
    }
    /**
     * 多项式缩放
     */
    public float polynomialScale(float x, RegionConfig rc) {
        // paramA, paramB and paramC are scaled by 1e-9, 1e-7 and 1e-6, paramD is a plain linear
        // coefficient and 0.0007 is added, so this curve is not pinned at r = 1.
        return (float) (rc.paramA * Math.pow(10, -9f) * Math.pow(x, 4f)
                + rc.paramB * Math.pow(10, -7f) * Math.pow(x, 3f)
                + rc.paramC * Math.pow(10, -6f) * Math.pow(x, 2f)
                + rc.paramD * x
                + 0.0007);
    }

    public float distortRadius(float r, RegionConfig rc) {

        return polynomialDistortion(r, rc); // 多项式形变

    }

    public float mapByModel(float r, int modelId, RegionConfig rc) {
        float phi = 0f;
        // An unrecognised modelId falls through to default and returns 0.
        switch (modelId) {
            case ImageConfig.MODE_DETU_TWINS:
                phi = polynomialDistortion(r, rc);
                break;
            case ImageConfig.MODE_THETAS:
                phi = passThroughX(r);
                break;
            case ImageConfig.MODE_INSTA360:
                phi = polynomialScale(r, rc);
                break;
            case ImageConfig.MODE_REAL_3D:
                phi = passThroughY(r);
                break;
            case ImageConfig.MODE_DETU_F4:
                phi = polynomialDistortionSecond(r, rc);
                break;
            default:
                break;
        }
        return phi;
    }
}
