package com.norvanor.fusion.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Observable;

/**
 * This functions as an object-oriented wrapper for the Android
 * API's Sensor class.
 * 
 */
public class MagneticFieldSensor extends Observable implements SensorEventListener, SensorSource {
	
	// Sensor functionality
	private SensorManager sensorManager;
	private Sensor sensor;
	private SensorEvent lastEvent;
	
	/**
	 * This constructor performs the interfacing with the
	 * underlying android.hardware framework to create a new
	 * object which can acquire values and be updated as the
	 * actual underlying sensor changes.
	 * 
	 * @param context This is passed in order to access the
	 * default android service handler. This is accessed using
	 * context.getSystemService(Context.SENSOR_SERVICE);
	 */
	public MagneticFieldSensor(Context context) {
		
		// Sets up the actual sensor
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Null when the device has no magnetometer; isAvailable reports this.
		this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}
	
	@Override
	public boolean isAvailable() {
		if(this.sensor == null){
			return false;
		}
		return true;
	}
	
	@Override
	public void start(int samplingRateCode) {
		
		// Occupy the resources from the underlying system
		switch(samplingRateCode){
		case 0: 
			this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
			break;
		case 1:
			this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_UI);
			break;
		case 2:
			this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_GAME);
			break;
		case 3:
			this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_FASTEST);
			break;
		// Unknown codes fall back to the normal delay.
		default: 
			this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
			break;
		}
	}
	
	@Override
	public void stop() {
		
		// Free the resources from the underlying system
		this.sensorManager.unregisterListener(this, this.sensor);
	}
	
	@Override
	public float getMaxRange() {
		
		// Throws a NullPointerException when the device has no such sensor, so check isAvailable
		// first.
		return this.sensor.getMaximumRange();
	}
	
	/**
	 * This is the method called automatically by the internals
	 * of the Android sensor API. It is called when a registered
	 * sensor has changed. The event is stored and the observers
	 * are notified.
	 *  
	 * @param event The event that has changed. This contains data
	 * which should be a Cartesian 3D vector for typical sensors.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		
		// Return event data
		this.lastEvent = event;
		// notifyObservers only notifies observers after setChanged has been called.
		setChanged();
		// Observers run on the thread that delivers sensor events and read the event through
		// getLastEvent.
		notifyObservers();
	}
	
	/**
	 * Accuracy changes are ignored. This method is coded to do
	 * nothing. But it is necessary to implement it.
	 * 
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	
	/**
	 * Null until the first event arrives. The framework may reuse the returned object, so callers
	 * should copy its values.
	 */
	public SensorEvent getLastEvent() {
		return this.lastEvent;
	}
}
