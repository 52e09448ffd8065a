package com.cyvodor.camera;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/** Turns the latest accelerometer and magnetic field readings into the device's quarter turn. */
class SensorHandler {
	final MainActivity activity;
	private float[] gravity;
	private float[] geomagnetic;
	/** Counter-clockwise quarter turns of the device from upright, 0 to 3. */
	int quarterTurn;

	SensorHandler(MainActivity activity) {
		this.activity = activity;
	}

	void onPrimarySensorChanged(SensorEvent event) {
		// Cloned because the system may reuse the event and its values array.
		gravity = event.values.clone();
		update();
	}

	void onSecondarySensorChanged(SensorEvent event) {
		geomagnetic = event.values.clone();
		update();
	}

	private void update() {
		float[] rotation = new float[9];
		// Nothing happens until both sensors have read once, or while getRotationMatrix fails, as
		// in free fall.
		if (gravity == null || geomagnetic == null
				|| !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
			return;
		}
		float[] orientation = new float[3];
		SensorManager.getOrientation(rotation, orientation);
		double pitch = orientation[1];
		double roll = orientation[2];
		// the angle of gravity in the screen's plane, e.g. a phone upright gives 0
		double angle = Math.toDegrees(Math.atan2(-Math.cos(pitch) * Math.sin(roll), -Math.sin(pitch)));
		// Rounded to the nearest quarter; the +4 keeps the result 0 to 3, e.g. -90 degrees gives
		// -1 + 4 = 3, and ±180 gives 2.
		int turn = ((int) Math.round(angle / 90) + 4) % 4;
		// Views are refreshed only when the turn changes, and only on the UI thread, where views
		// may be changed.
		if (turn != quarterTurn) {
			quarterTurn = turn;
			activity.runOnUiThread(new RefreshRunnable(activity));
		}
	}
}
