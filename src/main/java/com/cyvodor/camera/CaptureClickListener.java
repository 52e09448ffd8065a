package com.cyvodor.camera;

import android.view.View;

/** Starts the three second countdown that ends in a picture. */
class CaptureClickListener implements View.OnClickListener {
	final MainActivity activity;

	CaptureClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Three seconds at one tick a second, matching the timer's 3000 ms total and 1000 ms
		// interval.
		activity.secondsLeft = 3;
		new CaptureCountdownTimer(activity, 3000, 1000).start();
	}
}
