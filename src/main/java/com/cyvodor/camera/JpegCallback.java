/*
 * Receives the JPEG bytes from the camera, decodes them and crops the centred square. It then
 * stores four separate copies in PageBitmaps.pages and opens PicResultActivity, which picks them
 * up from there.
 */
package com.cyvodor.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

/** Turns the picture into four pages of the square that the overlays leave visible, then shows the result. */
class JpegCallback implements Camera.PictureCallback {
	final MainActivity activity;

	JpegCallback(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Empty or missing data returns at once, so no result screen is opened.
		if (data == null || data.length == 0) {
			return;
		}
		Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Side of the centred square. For example, a 64x48 picture gives 48, with offsets
		// (64-48)/2 = 8 and 0.
		int size = Math.min(picture.getWidth(), picture.getHeight());
		Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - size) / 2,
				(picture.getHeight() - size) / 2, size, size);
		Bitmap[] pages = new Bitmap[4];
		for (int i = 0; i < pages.length; i++) {
			// Each page is its own mutable ARGB_8888 copy, so drawing on one leaves the others and
			// the square unchanged.
			pages[i] = square.copy(Bitmap.Config.ARGB_8888, true);
		}
		// The pages are set before startActivity so that the new screen finds them.
		PageBitmaps.pages = pages;
		activity.startActivity(new Intent(activity, PicResultActivity.class));
	}
}
