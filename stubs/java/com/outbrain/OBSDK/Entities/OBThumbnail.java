/* Stand-in for the Outbrain recommendations SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.outbrain.OBSDK.Entities;

public interface OBThumbnail {
	String getUrl();
}
