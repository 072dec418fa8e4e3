/*
 * Holds the main activity's shared UI state and exposes it read-only: LiveData for the mute flags
 * and the back-to-home signal, and StateFlow for the page-view report, bottom nav bar and article
 * sticky banner. The volume key handlers read the music stream level on a background dispatcher
 * and step it by one within the stream's limits. They then switch to the main thread to refresh
 * both mute flags, because LiveData.value must be set there. Report changes go through an atomic
 * update of one data class, so its three fields change together.
 */
package com.evdelio.mako.viewModels

import android.content.Context
import android.media.AudioManager
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evdelio.mako.model.LobbyItems.PageRepository
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.ArticleStickyBannerState
import com.evdelio.mako.utils.BottomNavBarState
import com.evdelio.mako.utils.ReportType
import com.keshet.v1.model.MakoCatDFP
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlin.math.max
import kotlin.math.min

class MainActivityVM : CoreViewModel() {

    val ids = ArrayList<Int>()
    val pageRepository = PageRepository()
    var backPressed = false

    private val _backToHomeClicked: MutableLiveData<Boolean> = MutableLiveData()
    val backToHomeClicked: LiveData<Boolean>
        get() = _backToHomeClicked

    /**
     * Regular playback starts unmuted, while shorts start muted.
     */
    val isMute = MutableLiveData<Boolean?>(false)
    val isShortsMute = MutableLiveData<Boolean?>(true)

    /**
     * Starts not ready, with no interstitial and none shown yet.
     */
    private val _reportState = MutableStateFlow(ReportState(false, ReportType.NO_INTERSTITIAL, false))
    val reportState: StateFlow<ReportState> = _reportState.asStateFlow()

    private val _bottomNavBarState = MutableStateFlow(BottomNavBarState.sticky)
    val bottomNavBarState: StateFlow<BottomNavBarState> = _bottomNavBarState.asStateFlow()

    private val _articleBannerState = MutableStateFlow(ArticleStickyBannerState.NONE)
    val articleBannerState: StateFlow<ArticleStickyBannerState> = _articleBannerState.asStateFlow()

    var bottomBannerMakoCatDFP = MakoCatDFP()

    data class ReportState(
        val readyToReport: Boolean,
        val reportType: ReportType,
        val interstitialAlreadyShown : Boolean
    )

    fun keyPressVolumeUp(context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            try {
                // Returns quietly if the system service is not an AudioManager.
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return@launch
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                // The level only feeds the mute flags and the stream volume itself is not changed.
                // With max 15: current 15 gives 15, and current 3 gives 4.
                val volumeLevel = min(maxVolume, currentVolume + 1)
                Log.d("VolumeReceiver", "onKeyUp: volumeLevel = $volumeLevel")
                withContext(Dispatchers.Main) {
                    setVolume(volumeLevel)
                }
                withContext(Dispatchers.Main) {
                    setShortsVolume(volumeLevel)
                }
            } catch (e: Exception) {
            }
        }
    }

    fun keyPressVolumeDown(context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            try {
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return@launch
                val minVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC)
                val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                // With a minimum of 0 and a current level of 1, this gives 0, so both mute flags
                // become true.
                val volumeLevel = max(minVolume, currentVolume - 1)
                Log.d("VolumeReceiver", "onKeyUp: volumeLevel = $volumeLevel")
                withContext(Dispatchers.Main) {
                    setVolume(volumeLevel)
                }
                withContext(Dispatchers.Main) {
                    setShortsVolume(volumeLevel)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Only exactly 0 counts as muted, and any positive level unmutes.
     */
    fun setVolume(volume: Int) {
        isMute.value = volume == 0
    }

    fun setShortsVolume(volume: Int) {
        isShortsMute.value = volume == 0
    }

    fun goToMakoHp(shouldReport: Boolean) {
        // postValue allows calls from any thread; observers receive shouldReport, not a plain
        // clicked flag.
        _backToHomeClicked.postValue(shouldReport)

    }

    /**
     * NO_INTERSTITIAL makes the state ready at once, while any other type clears readiness until
     * updateReportPvState sets it; interstitialAlreadyShown is kept.
     */
    fun updateReportPvType(interstitialType: ReportType) {
        _reportState.update {
            it.copy(reportType = interstitialType,
                readyToReport = interstitialType == ReportType.NO_INTERSTITIAL)
        }
    }

    /**
     * Omitting the second argument resets interstitialAlreadyShown to false, and reportType is
     * kept.
     */
    fun updateReportPvState(readyToReport: Boolean, isInterstitialAlreadyShown : Boolean = false) {
        _reportState.update { it.copy(readyToReport = readyToReport, interstitialAlreadyShown = isInterstitialAlreadyShown) }
    }

    fun setBottomNavBarState(state: BottomNavBarState) {
        viewModelScope.launch {
            // The emit runs inside a launched coroutine, so the new value can appear after this
            // call returns.
            if (_bottomNavBarState.value != state) {
                _bottomNavBarState.emit(state)
            }
        }
    }

    fun setArticleStickyBannerState(state: ArticleStickyBannerState) {
        viewModelScope.launch {
            // As with the nav bar state, an equal state is not emitted again.
            if (_articleBannerState.value != state) {
                _articleBannerState.emit(state)
            }
        }
    }

    fun updatePushNotificationStatus(context: Context){
        // Topic registration runs off the main thread, and any exception is swallowed.
        viewModelScope.launch(Dispatchers.Default) {
            try {
                AppUtils.registerTopic(context)
            } catch (e: Exception) {
            }
        }

    }

}
