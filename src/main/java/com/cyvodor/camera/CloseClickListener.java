/*
 * Click handler that closes the interstitial manager for non-premium users when one exists, then
 * finishes MainActivity. Premium users go straight to finishing.
 */
package com.cyvodor.camera;

import android.view.View;

import com.ads.helper.core.InterstitialManager;

class CloseClickListener implements View.OnClickListener {
	final MainActivity activity;
	CloseClickListener(MainActivity activity){
		super();
		this.activity = activity;
	}
	 @Override
	 public void onClick(View v) {
	    	   if(!MainActivity.isPremium && InterstitialManager.getInstance()!=null){
	    		   InterstitialManager.getInstance().close();
	    		}
	    	   activity.finish();
	      }
}
