package com.cyvodor.gl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

public class BitmapUtils {

	/**
	 * Reads and clears only one error flag per call.
	 */
	public static void checkGlError() {
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			throw new RuntimeException("GL error " + error);
		}
	}

	/** Reads the framebuffer's pixels at x, y (from its bottom left) into an upright Bitmap. */
	public static Bitmap crop(int x, int y, int width, int height) {
		// 4 bytes a pixel for RGBA; a 40x30 area needs 4800 bytes.
		ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
		GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// GL's RGBA byte order is ARGB_8888's memory order, so no channel swap is needed.
		bitmap.copyPixelsFromBuffer(pixels);
		// GL rows run bottom-up, so the rows are flipped
		Matrix flip = new Matrix();
		flip.preScale(1f, -1f);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);
	}
}
