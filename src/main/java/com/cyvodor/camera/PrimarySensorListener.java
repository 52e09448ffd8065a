/*
 * Passes every primary sensor event to MainActivity's sensorHandler and ignores accuracy changes.
 * sensorHandler is read on every event, so it must be set before this listener gets events.
 */
package com.cyvodor.camera;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class PrimarySensorListener implements SensorEventListener {

	final MainActivity activity;
	PrimarySensorListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		activity.sensorHandler.onPrimarySensorChanged(event);
	}
}
