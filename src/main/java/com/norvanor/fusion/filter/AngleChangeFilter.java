package com.norvanor.fusion.filter;

import com.norvanor.fusion.listener.AngleListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This is a helper class that can be attached to classes that provide angles and
 * fire only when the provided values changes by a certain threshold. This can be used
 * to reduce the number of values dispatched.
 *
 */
public class AngleChangeFilter {
	
	// Store the final values used to publish
    private ArrayList<Double> lastAngles = new ArrayList<Double>();
    
    // The change needed to fire the <code>AngleListener</code>
    private ArrayList<Double> thresholds = new ArrayList<Double>();
    
    // JSON holder for the angles; currently not filled
    private JSONObject json = new JSONObject();
    
    // The <code>AngleListener</code> to fire upon change
    private AngleListener listener;
    
    /**
     * This constructor will initialize the class with thresholds of zero
     * for all axes and will use the provided <code>AngleListener</code> to
     * fire its <code>onAngleChanged</code> method when
     * <code>onOrientation</code> receives a value that crosses the thresholds.
     *
     * @param listener The listener that will be called when a
     * pre-set change threshold is crossed.
     */
    public AngleChangeFilter(final AngleListener listener) {
        // All three axes start at 0 degrees, so the first sample that moves any axis beyond its
        // threshold fires the listener.
        this.lastAngles.add(0, 0.0);
        this.lastAngles.add(1, 0.0);
        this.lastAngles.add(2, 0.0);
        // With zero thresholds any change at all on any axis fires the listener.
        this.thresholds.add(0, 0.0);
        this.thresholds.add(1, 0.0);
        this.thresholds.add(2, 0.0);
        this.listener = listener;
    }
    
    /**
     * This method sets the thresholds of change for the *x*, *y*
     * and *z* axes. This is the change in degrees that must
     * be exceeded.
     *
     * @param xThreshold The *x* axis threshold change.
     * @param yThreshold The *y* axis threshold change.
     * @param zThreshold The *z* axis threshold change.
     */
    public void setThresholds(final Double xThreshold, final Double yThreshold, final Double zThreshold) {
        // add inserts at the index and shifts the earlier values right, so after this call the
        // lists hold six entries. get(0..2) still returns the newest thresholds, and the older
        // zeros stay behind them.
        this.thresholds.add(0, xThreshold);
        this.thresholds.add(1, yThreshold);
        this.thresholds.add(2, zThreshold);
    }

    /**
     * OnOrientation is called when the sensor data has a change. This
     * method checks the change to determine if the threshold has been
     * exceeded and fires the <code>AngleListener</code> if it is.
     *
     * @param values
     * The array of <i>x</i>, <i>y</i> and <i>z</i> radian angles.
     */
    public void onOrientation(final float[] values) {
        // Convert to degrees
        Double mAngle0 = (double) (values[0] * 180.0f / Math.PI);
        // Only the first angle is shifted into 0..360; for example -90 degrees becomes 270. The
        // other two stay signed.
        if (mAngle0 < 0.0) {
            mAngle0 += 360.0;
        }
        // Multiplying by 180/PI converts radians to degrees, so 1.5708 rad becomes about 90.
        Double mAngle1 = (double) (values[1] * 180.0f / Math.PI);
        Double mAngle2 = (double) (values[2] * 180.0f / Math.PI);

        // Check for change
        if (Math.abs(this.lastAngles.get(0) - mAngle0) > this.thresholds.get(0)
                || Math.abs(this.lastAngles.get(1) - mAngle1) > this.thresholds
                        .get(1)
                || Math.abs(this.lastAngles.get(2) - mAngle2) > this.thresholds
                        .get(2)) {

            // Fill last angles
            this.lastAngles.set(0, mAngle0);
            // Only the values that fire are stored, so small drifts add up against the last
            // published angles until one axis crosses its threshold.
            this.lastAngles.set(1, mAngle1);
            this.lastAngles.set(2, mAngle2);

            // Call AngleListener
            this.listener.onAngleChanged(this.lastAngles.get(0),
                    this.lastAngles.get(1), this.lastAngles.get(2));
            
           
        }
        
    }
}
