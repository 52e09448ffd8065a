package com.cyvodor.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Takes each page's result on the UI thread; once the fourth has come, shows the collage. */
class ResultHandler extends Handler {
	final PicResultActivity activity;

	ResultHandler(PicResultActivity activity) {
		// Bound to the main looper, so messages sent from any thread are handled on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Counts messages regardless of their what; after a fifth message the count passes 4 and
		// no collage is shown again.
		activity.pendingIndex++;
		if (activity.pendingIndex == 4) {
			activity.showResult(activity.composeCollage());
		}
	}
}
