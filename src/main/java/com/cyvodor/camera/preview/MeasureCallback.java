package com.cyvodor.camera.preview;

/** Fills specs with the preview's width and height, as exact measure specs. */
public interface MeasureCallback {
	/**
	 * specs needs room for two values: the width at 0 and the height at 1.
	 */
	void measure(int[] specs, int widthSpec, int heightSpec);
}
