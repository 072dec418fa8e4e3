package com.evdelio.mako.api;

/**
 * An interface to manage the update process.
 */
public interface ILoadingListener {

	/**
	 * This is invoked when the search has been successfully retrieved.
	 */
	void OnLoadingDone();

	/**
	 * This is invoked when the search has failed.
	 */
	void OnLoadingFailed();
}
