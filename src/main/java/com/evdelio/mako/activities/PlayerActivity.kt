/*
 * Hosts a full-screen player screen. onCreate wires any attached PlayerFragment back to this
 * activity, paints the window black, sends back presses to onExit and registers for app foreground
 * and background events. onResume builds a KsPlayItem from the intent extras and hands it to
 * PlayerVM, but only while the current item is not ready to play. Player UI events arrive through
 * onPlayerClick, which can close the screen, share text or enter picture-in-picture. onExit clears
 * the PiP flag, waits 100 ms, and kills the player view before finishing, while onDestroy removes
 * the listener that onCreate registered.
 */
package com.evdelio.mako.activities

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evdelio.mako.R
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.view.fragments.PlayerFragment
import com.evdelio.mako.viewModels.MainConfig
import com.evdelio.mako.viewModels.PlayerVM
import com.jalnovan.kscore.KsCoreManager
import com.jalnovan.kscore.helpers.OnAppBackgroundListener
import com.jalnovan.kscore.ksmeasurements.helpers.PlayerState
import com.jalnovan.kscore.ksplayer.controller.KsApplication
import com.jalnovan.kscore.ksplayer.controller.PiPSupportActivity
import com.jalnovan.kscore.ksplayer.helpers.PlayerCastState
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.helpers.managers.CastManager
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.jalnovan.kscore.ksplayer.view.KsPlayerView
import kotlinx.coroutines.launch
import org.json.JSONObject

class PlayerActivity : PiPSupportActivity(), Callbacks.PlayerFragmentCallbacks, OnAppBackgroundListener{

    val viewmodel : PlayerVM by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before setContentView so that a PlayerFragment attached while the layout is
        // inflated still receives its callbacks; adding it afterwards could miss that fragment.
        this.supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is PlayerFragment) {
                fragment.setCallbacks(this)
            }
        }

        setContentView(R.layout.activity_player)

        window.statusBarColor = resources.getColor(R.color.black, null)
        window.navigationBarColor = resources.getColor(R.color.black, null)
        window.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.black, null)))

        supportActionBar?.hide()

        // Back presses go through onExit, so the player is killed before finish rather than the
        // activity simply closing.
        onBackPressedDispatcher.addCallback(this) {
            onExit(ReasonReport.back)
        }

        // Posted to the main looper so registration runs after onCreate returns; onDestroy posts
        // the removal the same way, keeping both on the same thread.
        Handler(Looper.getMainLooper()).post {
            KsApplication.addOnAppBackgroundListener(this)
        }
    }

    /**
     * Returns null when no view with this id is in the current hierarchy; onExit and canEnterPiP
     * handle that case.
     */
    fun getKsPlayerView() : KsPlayerView? {
        return findViewById(com.jalnovan.kscore.R.id.ksPlayerView)
    }


    fun notifyPipClosed() {
        val intent = Intent("PIP_CLOSED")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onResume() {
        super.onResume()

        try {
            // Once the view model holds a ready item, later resumes reuse it instead of rebuilding
            // it from the extras.
            if(!viewmodel.ksPlayItem.value.isReadyToPlay) {
                intent?.extras?.let {
                    // A missing string extra becomes an empty string rather than null.
                    val vcmId = it.getString("vcmId") ?: ""
                    val galleryChannelId = it.getString("galleryChannelId") ?: ""
                    val channelId = it.getString("channelId") ?: ""
                    val thumbColorRes = R.color.black
                    // An absent or unparsable domoPlay string falls back to an empty JSONObject,
                    // so item creation still proceeds.
                    val domoPlay = try {
                        JSONObject(it.getString("domoPlay") ?: "")
                    }catch (_:Exception){
                        JSONObject()
                    }
                    // Controls are shown only when the cast state is none, for example not while
                    // casting.
                    val ksPlayItem = KsPlayItem(
                        vcmId = vcmId,
                        galleryChannelId = galleryChannelId,
                        channelId = channelId,
                        thumbColorRes = thumbColorRes,
                        domoPlay = domoPlay,
                        playerState = PlayerState.full_screen,
                        showControls = (CastManager.getSharedInstance(this).castState.value == PlayerCastState.none),
                        pipEnable = MainConfig.params.pipEnable,
                    )
                    viewmodel.setPlayItem(ksPlayItem)
                }
            }
        }catch (_:Exception){}
    }

    override fun onPlayerClick(data: Bundle) {
        super.onPlayerClick(data)

        // Null when the application is not a KsApplication; in that case enterPip skips setPiP but
        // still calls checkPermissionAndEnterPiP.
        val ksApp = application as? KsApplication

        // Keys are checked in the order closeBtn, shareBtn, enterPip, and only the first one
        // present acts.
        if(data.containsKey("closeBtn")) {
            onExit(ReasonReport.back)
        }
        else if(data.containsKey("shareBtn")) {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, data.getString("shareBtn") ?: "")
            sendIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            sendIntent.type = "text/plain"
            startActivity(Intent.createChooser(sendIntent, null))
        }
        else if(data.containsKey("enterPip")) {
            ksApp?.setPiP(true)
            checkPermissionAndEnterPiP()
        }
    }

    override fun onPiPExited() {
        super.onPiPExited()
        notifyPipClosed()
    }

    override fun onExit(reason: ReasonReport) {
        (application as? KsApplication)?.setPiP(false)

        val handler = Handler(Looper.getMainLooper())
        // After 100 ms, if the player view exists, finish waits for killPlayer's completion
        // callback; without a view it finishes immediately.
        handler.postDelayed({
            getKsPlayerView()?.apply {
                killPlayer(reason = reason) {
                    Log.d("checkKillPlayer", "PlayerActivity onExit - finish after onKilled WITH player")
                    exit()
                }
            } ?: run {
                Log.d("checkKillPlayer", "PlayerActivity onExit - finish after onKilled WITHOUT player")
                exit()
            }
        }, 100)

    }

    private fun exit() {
        finish()
    }

    /**
     * PiP is allowed only for live content with pipEnable set, while playing and not during an ad;
     * without a player view the answer is false.
     */
    override fun canEnterPiP(): Boolean {
        getKsPlayerView()?.let { ksPlayerView ->
            return ksPlayerView.isLive() && ksPlayerView.getKsPlayItem().pipEnable && ksPlayerView.isPlaying() && !ksPlayerView.isAd()
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()

        Handler(Looper.getMainLooper()).post {
            KsApplication.removeOnAppBackgroundListener(this)
        }
    }

    override fun onAppForeground() {
        // These values are used only for the log line below.
        val numActivities = (application as? MyApplication)?.getNumberOfActivities()
        val isThisActivity = ((application as? MyApplication)?.getCurrentActivity() == this)
        Log.d("appLC", "MainActivity onAppForeground: $numActivities | isThisActivity = $isThisActivity")

        lifecycleScope.launch {
            // restartApp runs only when the core is not ready or isTimeToInit returns true, and
            // this activity is the current one.
            if(
                (!KsCoreManager.isReady() || (application as? MyApplication)?.isTimeToInit() == true )
                && (application as? MyApplication)?.getCurrentActivity() == this@PlayerActivity
            ) {
                (application as? MyApplication)?.restartApp()
            }
        }
    }

    /**
     * Nothing happens on going to the background.
     */
    override fun onAppBackground() {
    }
}
