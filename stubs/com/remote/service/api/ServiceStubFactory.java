package com.remote.service.api;

import android.os.IBinder;

/**
 * Stand-in for the remote billing service's client factory: there is no billing service here, so every item
 * answers "not owned"; only a test's own call to setOwned changes that.
 */
public class ServiceStubFactory {
	private static boolean owned;

	public static void setOwned(boolean value) {
		owned = value;
	}

	public static RemoteService asInterface(IBinder binder) {
		return (packageName, itemId) -> owned;
	}
}
