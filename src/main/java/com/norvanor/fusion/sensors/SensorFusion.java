package com.norvanor.fusion.sensors;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Handler;

import com.norvanor.fusion.filter.AngleChangeFilter;
import com.norvanor.fusion.listener.AngleListener;
import com.norvanor.fusion.math.MatrixMath;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class handles the filtering of accelerometer, gyroscope
 * and magnetometer data to produce more accurate orientation data.
 *
 */
public class SensorFusion implements SensorSource, Observer {
	
	/**
	 * Sensor timestamps are in nanoseconds; 16,000,000 ns times this gives 0.016 s.
	 */
	public static final float NS_TO_S = 1.0f / 1000000000.0f;
	public static final int SAMPLE_RATE = 30;
	/**
	 * Each prediction keeps 98% of the gyro-integrated angle and takes 2% from the
	 * accelerometer/magnetometer angle.
	 */
	public static final float FILTER_ALPHA = 0.98f;	
	/**
	 * Below this angular speed the rotation axis is left at zero, which avoids dividing by a
	 * near-zero magnitude.
	 */
	private static final float EPSILON = 0.000000001f;
    
    // An <code>AccelerometerSensor</code> to manage and sample
    // accelerometer data.
    private AccelerometerSensor accelerometerSensor;
    // A <code>GyroscopeSenor</code> to do the same for gyroscope data.
    private GyroscopeSensor gyroscopeSensor;
    // A <code>MagneticFieldSensor</code> to do the same for magnetometer
    // data.
    private MagneticFieldSensor magnetometerSensor;

    // Gyroscope initialized
    private boolean initialized;
    
    // Filter that dispatches orientation changes over the thresholds
    private AngleChangeFilter angleFilter;
    
    // The timer to do the complementary filtering in fixed time steps.
    private Timer timer;
    
    // Raw sensor values
    private float[] rotationMatrix;
    private float[] orientation;
    /**
     * Filtered angles in radians, written by the timer thread and read when publish runs on the
     * handler thread.
     */
    private float[] predicted;
    
    // Accelerometer vector
    private float[] accelerometerValues;
    
    // Gyroscope vector
    private float[] gyroscopeValues;
    
    // Final matrix
    private float[] fusedMatrix;
    
    // Final orientation angles from gyroscope
    private float[] fusedOrientation;
    
    // Magnetometer vector
    private float[] magnetometerValues;
    
    // Timestamp of last event
    private long lastTimestamp;
    
  // Handler used to post the results to the thread that created this object.
  private Handler handler = new Handler();
  
    /**
     * This constructor creates the sensor objects and initializes the
     * orientation values and the fused matrix.
     * 
     * @param context Used to access the sensors.
     * @param listener Called when the orientation changes over the thresholds.
     */
    public SensorFusion(final Context context, final AngleListener listener) {     
        super();
        
        // The first gyroscope event seeds fusedMatrix from the accelerometer/magnetometer
        // orientation, then clears this flag.
        this.initialized = true;
        
        // Create external objects and listeners
        this.accelerometerSensor = new AccelerometerSensor(context);
        this.gyroscopeSensor = new GyroscopeSensor(context);
        this.magnetometerSensor = new MagneticFieldSensor(context);
        
        // Initialize orientation values
        this.rotationMatrix = new float[9];
        this.orientation = new float[3];
        this.predicted = new float[3];
        
        // Initialize sensor value vectors
        this.accelerometerValues = new float[3];
        this.gyroscopeValues = new float[3];
        this.fusedMatrix = new float[9];
        this.fusedOrientation = new float[3];
        this.magnetometerValues = new float[3];
        
        // Initialize final orientation values
        this.fusedOrientation[0] = 0.0f;
        this.fusedOrientation[1] = 0.0f;
        this.fusedOrientation[2] = 0.0f;
        
        // Initialize fused matrix to identity matrix
        this.fusedMatrix[0] = 1.0f;
        this.fusedMatrix[1] = 0.0f;
        this.fusedMatrix[2] = 0.0f;
        this.fusedMatrix[3] = 0.0f;
        this.fusedMatrix[4] = 1.0f;
        this.fusedMatrix[5] = 0.0f;
        this.fusedMatrix[6] = 0.0f;
        this.fusedMatrix[7] = 0.0f;
        // Identity means no rotation until the first gyroscope event applies the initial
        // orientation.
        this.fusedMatrix[8] = 1.0f;
        
        // Plug in filter to check for threshold changes
        this.angleFilter = new AngleChangeFilter(listener);
    }
    
    /**
     * This method is used to release the resources held by this
     * class.
     */
    public void release() {
        // After this call every other method fails on null fields, so stop must run before it.
        handler = null;
        rotationMatrix = null;
        orientation = null;
        predicted = null;
        accelerometerValues = null;
        gyroscopeValues = null;
        fusedMatrix = null;
        fusedOrientation = null;
        magnetometerValues = null;
        accelerometerSensor = null;
        gyroscopeSensor = null;
        magnetometerSensor = null;
        angleFilter = null;
    }
	public void destroy()
	{
		release();
		System.gc();
	}
    
    /**
     * @see AngleChangeFilter#setThresholds(Double, Double, Double)
     */
    public void setThresholds(final Double xThreshold, final Double yThreshold, final Double zThreshold) {
        this.angleFilter.setThresholds(xThreshold, yThreshold, zThreshold);
    }
    
    @Override
    public boolean isAvailable() {
    	// The gyroscope is not needed here; without it the fused matrix stays at its starting
    	// value and the output follows the accelerometer/magnetometer angles.
    	return this.accelerometerSensor.isAvailable() && this.magnetometerSensor.isAvailable();
	}
    
    @Override
    public void start(int samplingRateCode) {
    	if(this.accelerometerSensor.isAvailable()) {
    		this.accelerometerSensor.addObserver(this);
    		this.accelerometerSensor.start(samplingRateCode);
    	}
   		if(this.gyroscopeSensor.isAvailable()) {
    		this.gyroscopeSensor.addObserver(this);
    		this.gyroscopeSensor.start(samplingRateCode);
    	}
    	if(this.magnetometerSensor.isAvailable()) {
        	this.magnetometerSensor.addObserver(this);
        	this.magnetometerSensor.start(samplingRateCode);
    	}  		

        // Create a constant rate timer for the complementary filter
        this.timer = new Timer();
        // The periods in milliseconds roughly follow the sensor delays for codes 0 to 2. Code 3
        // and unknown codes use 16 ms, even though unknown codes sample the sensors at the normal
        // delay.
        switch(samplingRateCode){
        case 0:
        	this.timer.scheduleAtFixedRate(new PredictionTask(), 1, 224);
        	break;
        case 1:
        	this.timer.scheduleAtFixedRate(new PredictionTask(), 1, 77);
        	break;
        case 2:
        	this.timer.scheduleAtFixedRate(new PredictionTask(), 1, 37);
        	break;
        default:
        	this.timer.scheduleAtFixedRate(new PredictionTask(), 1, 16);
        	break;
        }
	}
    
    @Override
    public void stop() {
    	// Cancelling a Timer ends it permanently, which is why start creates a new one.
    	this.timer.cancel();
    	// An update already posted would publish after release has cleared the filter.
    	this.handler.removeCallbacks(updateTask);
    	if(this.accelerometerSensor.isAvailable()) {
    		this.accelerometerSensor.deleteObserver(this);
    		this.accelerometerSensor.stop();
    	}
 		
    	if(this.gyroscopeSensor.isAvailable()) {
    		this.gyroscopeSensor.deleteObserver(this);
    		this.gyroscopeSensor.stop();
    	}
 		
    	if(this.magnetometerSensor.isAvailable()) {
        	this.magnetometerSensor.deleteObserver(this);
        	this.magnetometerSensor.stop();
    	}
	}
    
    @Override    
    public float getMaxRange() {
    	// A fused source has no single physical range, so this always returns 0.
    	return 0f;
    }
    
    /**
     * An internal class that continuously samples and predicts the
     * orientation of the device at a constant rate.
     *
     */
    class PredictionTask extends TimerTask {
    	
        public void run() {

            // When this task is run is will calculate the current orientation of the device only using
        	// the gyroscope data. The calculated values are a complementary filter value of the fused
        	// orientation from the last prediction interval and the accelerometer/magnetometer orientation
        	// in the current interval.
        	
        	// The complementary filter value is stored in predicted
            
            if(fusedOrientation[0] < -0.5f * Math.PI && orientation[0] > 0.0f) {
            	predicted[0] = (float) (FILTER_ALPHA * (fusedOrientation[0] + 2.0f * Math.PI) + (1-FILTER_ALPHA) * orientation[0]);
            	// Brings a blend that passed PI back into the -PI..PI range.
            	predicted[0] -= (predicted[0] > Math.PI) ? 2.0f * Math.PI : 0;
            }
            else if(orientation[0] < -0.5f * Math.PI && fusedOrientation[0] > 0.0f) {
            	predicted[0] = (float) (FILTER_ALPHA * fusedOrientation[0] + (1-FILTER_ALPHA) * (orientation[0] + 2.0f * Math.PI));
            	predicted[0] -= (predicted[0] > Math.PI) ? 2.0f * Math.PI : 0;
            }
            else {
            	predicted[0] = (float) (FILTER_ALPHA * fusedOrientation[0] + (1-FILTER_ALPHA) * orientation[0]);
            }
            
            if(fusedOrientation[1] < -0.5f * Math.PI && orientation[1] > 0.0f) {
            	predicted[1] = (float) (FILTER_ALPHA * (fusedOrientation[1] + 2.0f * Math.PI) + (1-FILTER_ALPHA) * orientation[1]);
            	predicted[1] -= (predicted[1] > Math.PI) ? 2.0f * Math.PI : 0;
            }
            else if(orientation[1] < -0.5f * Math.PI && fusedOrientation[1] > 0.0f) {
            	predicted[1] = (float) (FILTER_ALPHA * fusedOrientation[1] + (1-FILTER_ALPHA) * (orientation[1] + 2.0f * Math.PI));
            	predicted[1] -= (predicted[1] > Math.PI) ? 2.0f * Math.PI : 0;
            }
            else {
            	predicted[1] = (float) (FILTER_ALPHA * fusedOrientation[1] + (1-FILTER_ALPHA) * orientation[1]);
            }
            
            if(fusedOrientation[2] < -0.5f * Math.PI && orientation[2] > 0.0f) {
            	predicted[2] = (float) (FILTER_ALPHA * (fusedOrientation[2] + 2.0f * Math.PI) + (1-FILTER_ALPHA) * orientation[2]);
            	predicted[2] -= (predicted[2] > Math.PI) ? 2.0f * Math.PI : 0;
            }
            else if(orientation[2] < -0.5f * Math.PI && fusedOrientation[2] > 0.0f) {
            	predicted[2] = (float) (FILTER_ALPHA * fusedOrientation[2] + (1-FILTER_ALPHA) * (orientation[2] + 2.0f * Math.PI));
            	predicted[2] -= (predicted[2] > Math.PI) ? 2.0f * Math.PI : 0;
            }
            else {
            	predicted[2] = (float) (FILTER_ALPHA * fusedOrientation[2] + (1-FILTER_ALPHA) * orientation[2]);
            }
        	
            // Update sensor output
            fusedMatrix = eulerToMatrix(predicted);
            System.arraycopy(predicted, 0, fusedOrientation, 0 , 3);            
            // Posting moves the listener call onto the thread that built this object, so the
            // listener never runs on the timer thread.
            handler.post(updateTask);
         }
    }
    
    // Publishes on the handler's thread after a prediction
    public Runnable updateTask = new Runnable(){
        public void run() {
        	publish();
        }
   };
 
	@Override
	public void update(Observable observable, Object data) {
		if(observable instanceof AccelerometerSensor) {
			// Values are copied because the sensor framework may reuse the event object.
			System.arraycopy(accelerometerSensor.getLastEvent().values, 0, accelerometerValues, 0, 3);
			// Orientation is recomputed only on accelerometer events; magnetometer events only
			// store values for the next computation.
			updateOrientation();
		}
		
		if(observable instanceof GyroscopeSensor) {
			processGyroscope(gyroscopeSensor.getLastEvent());
		}
		
		if(observable instanceof MagneticFieldSensor) {
			System.arraycopy(magnetometerSensor.getLastEvent().values, 0, magnetometerValues, 0, 3);
		}
	}
 
    /**
     * This method passes the predicted orientation to the
     * angle filter, which dispatches it if a threshold is exceeded.
     *
     */
    public void publish() {	
    	// Filter orientation if threshold exceeded
        this.angleFilter.onOrientation(predicted);
    }
    
    /**
     * When the sensor changes, calculate the new orientation from the
     * accelerometer and magnetometer values.
     *
     */
    public void updateOrientation() {
    	// Calculate the orientation based on the accelerometer/magnetometer data
        if (SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues)) {
            SensorManager.getOrientation(rotationMatrix, orientation);
        }
    }
    
    /**
     * This method receives calls from the <code>GyroscopeSensor</code>
     * object and is used to perform the fusion of accelerometer, magnetometer
     * and gyroscope values in the complementary filter.
     * 
     */
    public void processGyroscope(SensorEvent ev) {
    	// The main calculations of the class are handled in this method.
    	
    	if(this.orientation != null) {
    		
    		// When the gyro data changes its time to update the rotation matrix
        	
    		// Initialize the rotation matrix to the current orientation of the system
    		if(this.initialized) {
    			float[] initMatrix = eulerToMatrix(orientation);
    			
    			float[] test = new float[3];
    			SensorManager.getOrientation(initMatrix, test);
    			// Multiplying the identity by initMatrix sets fusedMatrix to the measured
    			// orientation, so integration starts from the device's real attitude.
    			fusedMatrix = MatrixMath.multiply(fusedMatrix, initMatrix);
    			this.initialized = false;
    		}  	
	    
	        // Create a four dimensional quaternion object from the rotation axis and angle
	        float[] quaternion = new float[4];

	        // The first event has no earlier timestamp, so the quaternion stays zero and no
	        // rotation is added for that sample.
	        if(lastTimestamp != 0) {
	            // Example: two events 20,000,000 ns apart give dt = 0.02 s.
	            final float dt = (ev.timestamp - lastTimestamp) * NS_TO_S;
	            System.arraycopy(ev.values, 0, gyroscopeValues, 0, 3);
	            // Half of dt is passed because the quaternion is built from the half angle.
	            gyroToQuaternion(gyroscopeValues, quaternion, dt / 2.0f);
	        }
	        
	        // Since this function can be called regardless of the gyro state it is necessary to ensure the timestamps stay current
	        lastTimestamp = ev.timestamp;
	        
	        // Apply rotation to the fused matrix
	        float deltaMatrix[] = new float[9];
	        // Multiplying on the right applies the small rotation in the device frame.
	        SensorManager.getRotationMatrixFromVector(deltaMatrix, quaternion);
	        fusedMatrix = MatrixMath.multiply(fusedMatrix, deltaMatrix);
	        
	        // Get the final orientation
	        SensorManager.getOrientation(fusedMatrix, fusedOrientation);
    	}
    }
    
    private float[] eulerToMatrix(float[] angles) {
    	
    	float[] X = new float[9];
    	float[] Y = new float[9];
    	float[] Z = new float[9];
    	
    	// angles[1] is pitch about x, angles[2] is roll about y and angles[0] is azimuth about z.
    	float Sx = (float) Math.sin(angles[1]);
    	float Cx = (float) Math.cos(angles[1]);
    	float Sy = (float) Math.sin(angles[2]);
    	float Cy = (float) Math.cos(angles[2]);
    	float Sz = (float) Math.sin(angles[0]);
    	float Cz = (float) Math.cos(angles[0]);
    	
    	X[0] = 1.0f; X[1] = 0.0f; X[2] = 0.0f;
    	X[3] = 0.0f; X[4] = Cx; X[5] = Sx;
    	X[6] = 0.0f; X[7] = -Sx; X[8] = Cx;
    	
    	Y[0] = Cy; Y[1] = 0.0f; Y[2] = Sy;
    	Y[3] = 0.0f; Y[4] = 1.0f; Y[5] = 0.0f;
    	Y[6] = -Sy; Y[7] = 0.0f; Y[8] = Cy;
    	
    	Z[0] = Cz; Z[1] = Sz; Z[2] = 0.0f;
    	Z[3] = -Sz; Z[4] = Cz; Z[5] = 0.0f;
    	Z[6] = 0.0f; Z[7] = 0.0f; Z[8] = 1.0f;
    	
    	float[] XY = MatrixMath.multiply(X, Y);
    	// The result is Z·(X·Y), the inverse of the order getOrientation uses to decompose a
    	// matrix.
    	float[] ZXY = MatrixMath.multiply(Z, XY);
    	
    	return ZXY;
    }
    
    private void gyroToQuaternion(float[] gyroscope, float[] quaternion, float delta) {
        
    	float[] rotAxis = new float[3];
        
    	// Calculate the angular speed of the sample
        float omegaMagnitude = (float) Math.sqrt(gyroscope[0] * gyroscope[0] + gyroscope[1] * gyroscope[1] + gyroscope[2] * gyroscope[2]);
        
        // Normalize the rotation vector if it's big enough to get the axis
        // (that is, EPSILON should represent your maximum allowable margin of error)
        if(omegaMagnitude > EPSILON) {
            // Dividing by the length gives a unit axis, for example (0, 0, 2) rad/s gives the axis
            // (0, 0, 1).
            rotAxis[0] = gyroscope[0] / omegaMagnitude;
            rotAxis[1] = gyroscope[1] / omegaMagnitude;
            rotAxis[2] = gyroscope[2] / omegaMagnitude;
        }
        
        // Integrate around this axis with the angular speed by the timestep
        // in order to get a delta rotation from this sample over the timestep
        // We will convert this axis-angle representation of the delta rotation
        // into a quaternion before turning it into the rotation matrix.        
        float thetaOverTwo = omegaMagnitude * delta;
        float sinThetaOverTwo = (float) Math.sin(thetaOverTwo);
        float cosThetaOverTwo = (float) Math.cos(thetaOverTwo);
        
        quaternion[0] = sinThetaOverTwo * rotAxis[0];
        quaternion[1] = sinThetaOverTwo * rotAxis[1];
        quaternion[2] = sinThetaOverTwo * rotAxis[2];
        // The last element holds the scalar part, which is the order getRotationMatrixFromVector
        // expects.
        quaternion[3] = cosThetaOverTwo;
    }
}
