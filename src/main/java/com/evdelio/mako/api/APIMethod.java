package com.evdelio.mako.api;

import android.text.TextUtils;

import com.evdelio.mako.net.MiniBrowser;

/**
 * A call to the content server: call() downloads getURL() on the calling thread and hands the
 * document to parse. Callers run it off the UI thread.
 */
public abstract class APIMethod {

	protected abstract String getURL();

	protected abstract void parse(String doc, String searchFileName);

	protected String getEncoding() {
		return "UTF-8";
	}

	/**
	 * Returns false when nothing was received (no network, an error status or a failed request).
	 */
	public boolean call() {
		MiniBrowser browser = new MiniBrowser();
		browser.setEncoding(getEncoding());
		String doc = browser.load(getURL()).content;
		if (TextUtils.isEmpty(doc)) {
			return false;
		}
		parse(doc, null);
		return true;
	}
}
