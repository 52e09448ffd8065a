/*
 * Binds MainActivity to a remote service. On connection it stores the binder as a service
 * interface on the activity, notifies the activity, and applies premium features when the static
 * flag is set. On disconnection it clears the stored interface, so later uses of remoteService see
 * null.
 */
package com.cyvodor.camera;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.remote.service.api.ServiceStubFactory;

class MainServiceConnection implements ServiceConnection {
	final MainActivity activity;
	MainServiceConnection(MainActivity activity){
		super();
		this.activity = activity;
	}
 @Override
public void onServiceConnected(ComponentName name, IBinder service) {
  activity.remoteService = ServiceStubFactory.asInterface (service);
  activity.onRemoteServiceConnected();
  if(MainActivity.isPremium){
	  activity.applyPremium();
  }
}

 @Override
 public void onServiceDisconnected(ComponentName name) {
  activity.remoteService = null;
 }  
}
