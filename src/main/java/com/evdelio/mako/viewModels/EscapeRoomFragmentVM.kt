/*
 * Backs a screen that switches the app between the DEV and PROD environments and shares the stored
 * logs. It starts from MainConfig.environment, flips the value in memory and writes its name to
 * the app's preferences under AppStart.ENVIRONMENT_KEY. logRepo must be assigned before sendLog
 * runs, or reading the lateinit property throws.
 */
package com.evdelio.mako.viewModels

import android.content.Context
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.evdelio.mako.R
import com.evdelio.mako.utils.AppUtils
import com.jalnovan.kscore.helpers.Environment
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel
import com.jalnovan.kscore.logs.LogsRepository
import kotlinx.coroutines.launch

/**
 * The environment chosen here is stored and read by AppStart on the next start.
 */
class EscapeRoomFragmentVM(navController: NavController) : CoreViewModel() {
    private val appContext = navController.context.applicationContext
    lateinit var logRepo: LogsRepository
    /**
     * Read once from MainConfig when the view model is built; updateEnvironment changes only this
     * copy and the stored preference.
     */
    var environment = MainConfig.environment
        private set
    val isDevMode get() = environment == Environment.DEV

    fun updateEnvironment() {
        // A value that is not DEV, whatever it is, turns into DEV.
        environment = if (isDevMode) Environment.PROD else Environment.DEV
        Utils.saveStringToPreferences(
            appContext, appContext.getString(R.string.mako_uid_preferences), AppStart.ENVIRONMENT_KEY, environment.name
        )
    }

    /**
     * Shares the stored logs as text.
     */
    fun sendLog(context: Context) {
        viewModelScope.launch { AppUtils.share(context, logRepo.asText()) }
    }
}
