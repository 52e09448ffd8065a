package com.cyvodor.camera;

import android.graphics.Bitmap;

/** Hands the captured pages from the main screen to the result screen. */
class PageBitmaps {
	/**
	 * Static: holds the last captured pages until something sets it again, for example to null.
	 */
	static Bitmap[] pages;
}
