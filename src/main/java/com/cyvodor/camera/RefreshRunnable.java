/*
 * Calls MainActivity.refresh on whatever thread or handler runs it.
 */
package com.cyvodor.camera;

class RefreshRunnable implements Runnable{

	final MainActivity activity;
	
	RefreshRunnable(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.refresh();
	}

}
