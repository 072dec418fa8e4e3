/*
 * Told when the app as a whole moves to the foreground or the background.
 */
package com.jalnovan.kscore.helpers

interface OnAppBackgroundListener {
    fun onAppForeground()
    fun onAppBackground()
}
