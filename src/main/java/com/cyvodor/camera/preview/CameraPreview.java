/*
 * Keeps the camera from setCamera and the holder from surfaceCreated, and starts the preview once
 * both are present. surfaceDestroyed stops the preview but keeps the camera, so a new surface
 * restarts it.
 */
package com.cyvodor.camera.preview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/** Shows the open camera's preview while its surface exists. */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, MeasureCallback {
	private Camera camera;
	private SurfaceHolder surface;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
		startPreview();
	}

	private void startPreview() {
		// Camera and surface arrive in either order, and whichever comes second starts the
		// preview.
		if (camera == null || surface == null) {
			return;
		}
		try {
			// The display must be set before startPreview.
			camera.setPreviewDisplay(surface);
			camera.startPreview();
		} catch (IOException e) {
			// no preview without a display
		}
	}

	@Override
	public void measure(int[] specs, int widthSpec, int heightSpec) {
		// The given specs are ignored, so this view must already be measured.
		specs[0] = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		specs[1] = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surface = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that a later setCamera does not use a destroyed surface.
		surface = null;
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
