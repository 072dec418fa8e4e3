/*
 * Lets a subclass enter picture-in-picture after checking the API level, the device feature and
 * the app-op. It mirrors the PiP state into KsApplication's flag and calls onPiPExited when PiP
 * ends.
 */
package com.jalnovan.kscore.ksplayer.controller

import android.app.AppOpsManager
import android.app.PictureInPictureParams
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Process
import androidx.appcompat.app.AppCompatActivity

/**
 * An activity that can go to picture-in-picture when the device allows it and [canEnterPiP] says so.
 */
abstract class PiPSupportActivity : AppCompatActivity() {

    abstract fun canEnterPiP(): Boolean

    open fun onPiPExited() {}

    fun checkPermissionAndEnterPiP() {
        // All three checks must pass; a missing AppOpsManager gives null, which is not
        // MODE_ALLOWED, so the result is false.
        val allowed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
            getSystemService(AppOpsManager::class.java)?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) it.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), packageName)
                else @Suppress("DEPRECATION") it.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), packageName)
            } == AppOpsManager.MODE_ALLOWED
        // Short-circuit order: canEnterPiP is asked only when allowed, and entry is tried only
        // after both pass. Any false clears the flag; on success the flag is left to
        // onPictureInPictureModeChanged.
        if (!allowed || !canEnterPiP() || !enterPictureInPictureMode(PictureInPictureParams.Builder().build())) {
            (application as? KsApplication)?.setPiP(false)
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        (application as? KsApplication)?.setPiP(isInPictureInPictureMode)
        // The flag is updated first, so onPiPExited already sees it false.
        if (!isInPictureInPictureMode) onPiPExited()
    }
}
