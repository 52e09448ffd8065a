package com.remote.service.api;

/**
 * Stand-in for the remote billing service's interface: whether a package's item is owned.
 */
public interface RemoteService {
	boolean isOwned(String packageName, String itemId);
}
