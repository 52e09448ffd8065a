/*
 * Shares the saved picture only with the app whose package name it passes to GenericShareListener.
 */
package com.cyvodor.camera;

class InstagramShareListener extends GenericShareListener {
	InstagramShareListener(PicResultActivity activity) {
		super(activity, "com.instagram.android");
	}
}
