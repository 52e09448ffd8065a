package com.cyvodor.camera;

import android.view.View;

/** Shares the saved picture; with no package, every app that takes it is offered. */
class GenericShareListener implements View.OnClickListener {
	final PicResultActivity activity;
	final String packageName;

	GenericShareListener(PicResultActivity activity) {
		// A null package leaves the choice of app open.
		this(activity, null);
	}

	GenericShareListener(PicResultActivity activity, String packageName) {
		super();
		this.activity = activity;
		this.packageName = packageName;
	}

	@Override
	public void onClick(View v) {
		// imageUri is read at click time, so a picture saved after this listener was made is still
		// the one shared.
		activity.shareToPackage(activity.imageUri, packageName);
	}
}
