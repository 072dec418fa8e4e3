/*
 * Callback receiving a progress value as a float.
 */
package com.evdelio.mako.net;

public interface OnProgressChangeListener {
	public void onProgressChanged(float value);
}
