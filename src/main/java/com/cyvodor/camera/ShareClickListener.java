/*
 * For non-premium users with an interstitial manager, resets and shows the interstitial. Premium
 * users just finish the activity, and a non-premium user with no manager gets no action.
 */
package com.cyvodor.camera;

import android.view.View;

import com.ads.helper.core.InterstitialManager;

class ShareClickListener implements View.OnClickListener {
	final MainActivity activity;
	ShareClickListener(MainActivity activity){
		super();
		this.activity = activity;
	}
	   @Override
	   public void onClick(View v) {
	    	   if(!MainActivity.isPremium && InterstitialManager.getInstance()!=null){
	    		   InterstitialManager.getInstance().reset();
	    		   InterstitialManager.getInstance().show(); 
				}else{
					if(MainActivity.isPremium){
						activity.finish();
					}
				}
	   }
}
