package com.ads.helper.core;

/**
 * Stand-in for the ad helper's interstitial manager: there is no ad network here; it only keeps whether its
 * interstitial is showing.
 */
public class InterstitialManager {
	private static final InterstitialManager instance = new InterstitialManager();
	private boolean showing;

	public static InterstitialManager getInstance() {
		return instance;
	}

	public void reset() {
		showing = false;
	}

	public void show() {
		showing = true;
	}

	public void close() {
		showing = false;
	}

	public boolean isShowing() {
		return showing;
	}
}
