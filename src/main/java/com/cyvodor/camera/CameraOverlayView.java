/*
 * Sizes an overlay view from the measure specs a MeasureCallback hands back, making it half the
 * height left once a square of the shorter side is taken out. When centered, it aligns its bottom
 * with the preview surface in its RelativeLayout. Otherwise it sets its parent's top margin so the
 * strip sits near a fixed 67 dp offset.
 */
package com.cyvodor.camera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gamma.befabulous.R;
import com.cyvodor.camera.preview.MeasureCallback;

public class CameraOverlayView extends View{
	MeasureCallback measureCallback;
	 /**
	  * Filled by measureCallback on every measure and reused; index 0 holds the width spec and
	  * index 1 the height spec.
	  */
	 private int[] measureSpecs = new int[2];
	boolean centered;
	public CameraOverlayView(Context context, MeasureCallback measureCallback,boolean centered) {
		super(context);
		this.measureCallback = measureCallback;
		this.centered = centered;
	}
	/**
	 * Uses the screen's physical horizontal dpi over 160 rather than the density bucket; for
	 * example, at xdpi 480 there are 3 px per dp, so 67 dp is 201 px.
	 */
	public int dpToPx(int dp) {
	     float desiredDpi = 160f;
	     float currentDpi = getContext().getResources().getDisplayMetrics().xdpi;
	     float pxPerDp = currentDpi/desiredDpi;
	     return Math.round(dp* pxPerDp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The callback writes into measureSpecs the specs this view should use, in place of the
		// ones the parent passed.
		measureCallback.measure(measureSpecs,widthMeasureSpec,heightMeasureSpec);
		int thisWidth = MeasureSpec.getSize(measureSpecs[0]);
		int thisHeight = MeasureSpec.getSize(measureSpecs[1]);
		// space left below a square of the preview's width
		int squareSize = thisHeight>thisWidth?thisWidth:thisHeight;
		// For example, 1080x1920 gives a 1080 square and 840 px left over; the view takes half,
		// 420 px.
		int targetHeight = thisHeight-squareSize;
		if(centered){
			RelativeLayout.LayoutParams relParam = (RelativeLayout.LayoutParams) getLayoutParams();
			if(relParam!=null){
				relParam.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.preivew_surface);
				setLayoutParams(relParam);
			}
		}else{
			ViewGroup parent = (ViewGroup) getParent();
			// The cast needs the parent to sit in a RelativeLayout, or a ClassCastException is
			// thrown.
			RelativeLayout.LayoutParams relParam = (RelativeLayout.LayoutParams) parent.getLayoutParams();
			// With 67 dp at 201 px and a 420 px view, this is 201 - 420 = -219, so the next line
			// clamps the margin to 0.
			int realTopMargin = dpToPx(67)-targetHeight/2;
			relParam.topMargin = realTopMargin<=0?0:realTopMargin;
			parent.setLayoutParams(relParam);
		}
		// Exact specs stop the parent from sizing the view any other way.
		super.onMeasure(MeasureSpec.makeMeasureSpec(thisWidth,MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(targetHeight/2,
                MeasureSpec.EXACTLY));
		
	}

}
