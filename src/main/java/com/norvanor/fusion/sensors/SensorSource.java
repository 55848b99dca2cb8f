package com.norvanor.fusion.sensors;

/**
 * This package provides a generic way to specify a complete
 * sensor object. Users should only need the methods within this
 * Interface to use a sensor. Specific features and how to access
 * them should be gleaned from the implementing class only.
 *
 */
public interface SensorSource {

	/**
	 * It is best to check that a device or sensor is available before trying 
	 * to use it.
	 * 
	 * @return Returns a boolean value where true is equal to sensor
	 * availability. Some objects may implement more complex business logic
	 * and have additional meaning. Please refer to the implementing class
	 * for specifics.
	 */
	public boolean isAvailable();
	
	
	/**
	 * Starts sampling the sensor at the rate given by the code.
	 * 
	 * @see <code>android.hardware.SensorManager</code>
	 * 
	 * @param samplingRateCode
	 * 
	 * <p>The sampling rate code maps to the android sensor delays:
	 * <ul>
	 * <li>0 = <code>SENSOR_DELAY_NORMAL</code>
	 * <li>1 = <code>SENSOR_DELAY_UI</code>
	 * <li>2 = <code>SENSOR_DELAY_GAME</code>
	 * <li>3 = <code>SENSOR_DELAY_FASTEST</code>
	 * </ul>
	 * <p>Other values use <code>SENSOR_DELAY_NORMAL</code>.
	 */
	public void start(int samplingRateCode);
	
	/**
	 * This method stops the stream of incoming data
	 * from a sampled sensor. It is important to ensure
	 * that sensors are stopped, as reading sensors
	 * draws power.
	 * 
	 */
	public void stop();
	
	/**
	 * This method should return the maximum range
	 * recordable by the sensor.
	 * 
	 * @return A float representing the maximum range
	 * of the sensor. This is in the units associated
	 * with the sensor itself.
	 */
	public float getMaxRange();
}
