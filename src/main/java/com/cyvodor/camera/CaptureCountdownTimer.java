/*
 * Counts down to a capture for MainActivity. Each tick refreshes the countdown display, and on
 * finish it refreshes once more, then captures in the activity's current captureMode.
 */
package com.cyvodor.camera;

import android.os.CountDownTimer;

class CaptureCountdownTimer extends CountDownTimer{

	final MainActivity activity;
	CaptureCountdownTimer(MainActivity activity,long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.updateCountdown();
		activity.capture(activity.captureMode);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.updateCountdown();
	}
}
