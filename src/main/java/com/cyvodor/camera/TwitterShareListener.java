/*
 * Shares the saved picture only with the app whose package name it passes to GenericShareListener.
 */
package com.cyvodor.camera;

class TwitterShareListener extends GenericShareListener {
	TwitterShareListener(PicResultActivity activity) {
		super(activity, "com.twitter.android");
	}
}
