/*
 * Runs app start-up on the IO dispatcher: pre-initialisation, then a version check, then full
 * initialisation, with the outcome published through isReady. The version check compares the
 * installed version with mandatory and optional thresholds and publishes an update state through
 * versionControl. When an update is required or offered, start-up stops there.
 */
package com.evdelio.mako.viewModels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evdelio.mako.R
import com.evdelio.mako.utils.InitAppState
import com.evdelio.mako.utils.VersionControlState
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainViewModel(private val appStart: AppStart? = null) : CoreViewModel() {

    private val _isReady = MutableLiveData(InitAppState.UNKNOWN)
    val isReady: LiveData<InitAppState> = _isReady

    private val _versionControl = MutableLiveData(VersionControlState.NO_UPDATE)
    val versionControl: LiveData<VersionControlState> = _versionControl

    /**
     * postValue is used because this work runs off the main thread. A null appStart makes the
     * preInit result null, which falls to the else branch and reports ERROR.
     */
    fun initApp(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            when (appStart?.preInit(context)) {
                is NetworkResponse.ResponseJSONObject -> {}
                else -> {
                    _isReady.postValue(InitAppState.ERROR); return@launch
                }
            }
            // When an update is signalled, READY is never posted, so observers must react to
            // versionControl instead.
            if (versionControlNeedsUpdate(context)) return@launch
            appStart?.initApp(context)
            _isReady.postValue(InitAppState.READY)
        }
    }

    private fun versionControlNeedsUpdate(context: Context): Boolean {
        // The version name is parsed as a number and truncated, so "3.7" becomes 3 and only the
        // whole part is compared.
        val versionCode = Utils.getAppVersionStringName(context).toDouble().toInt()
        val mandatoryVersion = MainConfig.versionControlAlert.mandatory.maxAppVersion
        val optionalVersion = MainConfig.versionControlAlert.optional.maxAppVersion

        if(versionCode < mandatoryVersion){
            _versionControl.postValue(VersionControlState.UPDATE_MANDATORY); return true
        }
        if (versionCode < optionalVersion) {
            val preferences = context.getSharedPreferences(context.getString(R.string.prefs_days_to_next_version_control_check), Context.MODE_PRIVATE)
            // The stored value is an epoch-millisecond time; with nothing stored, the default of 1
            // is already past, so the optional prompt appears on the first check.
            val nextCheckTimeMillis = preferences.getLong(context.getString(R.string.days_to_next_version_control_check), 1)
            if(Instant.now().toEpochMilli() > nextCheckTimeMillis){
                _versionControl.postValue(VersionControlState.UPDATE_OPTIONAL)
                return true
            }
        }
        return false
    }
}
