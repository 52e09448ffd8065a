/*
 * Shares the saved picture only with the app whose package name it passes to GenericShareListener.
 */
package com.cyvodor.camera;

class FacebookShareListener extends GenericShareListener {
	FacebookShareListener(PicResultActivity activity) {
		super(activity, "com.facebook.katana");
	}
}
