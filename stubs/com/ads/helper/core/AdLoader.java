package com.ads.helper.core;

import android.app.Activity;

import com.google.android.gms.ads.AdView;

/**
 * Stand-in for the ad helper's banner loader: there is no ad network here, so load() shows a placeholder banner.
 */
public class AdLoader {
	private final AdView adView;

	public AdLoader(AdView adView, Activity activity) {
		this.adView = adView;
	}

	public void load() {
		adView.setText("Ad");
	}
}
