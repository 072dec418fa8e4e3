/* Stand-in for the Outbrain recommendations SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.outbrain.OBSDK;

public class OutbrainException extends Exception {
}
