/*
 * Acts as the entry screen: it shows a splash, starts app initialization through the view model,
 * and opens MainActivity once the view model reports READY. onCreate takes one of three paths. A
 * task-root restart inflates the layout at once, and a task-root cold start shows the system
 * splash and then fades in the logo. A launch that is not the task root either reinitializes,
 * jumps straight to MainActivity for a link, or finishes. Two LiveData observers drive the rest:
 * initialization state leads to MainActivity or an error dialog, and version state leads to a
 * store-update dialog.
 */
package com.evdelio.mako.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import com.evdelio.mako.R
import com.evdelio.mako.databinding.PreLaunchActivityBinding
import com.evdelio.mako.utils.InitAppState
import com.evdelio.mako.utils.VersionControlState
import com.evdelio.mako.viewModels.AppStart
import com.evdelio.mako.viewModels.MainConfig
import com.evdelio.mako.viewModels.MainViewModel
import com.evdelio.mako.viewModels.factory.PreLaunchViewModelFactory
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jalnovan.kscore.config.KsCoreConfig
import com.jalnovan.kscore.helpers.DeepLinkManager
import java.time.Instant
import java.time.temporal.ChronoUnit

class PreLaunchActivity : AppCompatActivity() {

    /**
     * The factory runs only on first access, and viewModels keeps the same instance across
     * configuration changes, so the isReady check in onCreate can see a state left by an earlier
     * instance.
     */
    private val viewModel: MainViewModel by viewModels {
        PreLaunchViewModelFactory(AppStart())
    }

    /**
     * Stays null until a branch of onCreate inflates the layout. On the cold-start path that
     * happens only inside the splash exit listener, so every access uses safe calls.
     */
    private var binding: PreLaunchActivityBinding? = null

    private val splashFadeDurationMillis = 200

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back closes every activity in the task through finishAffinity and then ends the process.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishAffinity()
                System.exit(0)
            }
        })

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Runs before any branch, so a link carried by this intent is recorded even on the paths
        // that finish or redirect at once.
        handleDeepLink()

        if (isTaskRoot) {
            val bundle: Bundle? = intent?.extras

            // A true "restart" extra skips the system splash and shows the layout under the app
            // theme. A missing extra reads as false and takes the splash path.
            if (intent != null && bundle != null &&
                bundle.getBoolean("restart")
            ) {
                try {
                    setTheme(R.style.Theme_Mako_App)
                } catch (_: Exception) {
                }

                binding = PreLaunchActivityBinding.inflate(layoutInflater)
                setContentView(binding?.root)

            } else {
                val splashScreen = installSplashScreen()

                // Runs when the system splash is ready to leave. The splash view is removed first,
                // the bars turn white with dark icons, and the logo starts at alpha 0 and fades to
                // 1 over 200 ms.
                splashScreen.setOnExitAnimationListener { splashScreenViewProvider ->

                    splashScreenViewProvider.remove()

                    window?.apply {
                        statusBarColor = resources.getColor(R.color.white, theme)
                        navigationBarColor = resources.getColor(R.color.white, theme)

                        WindowCompat.getInsetsController(this, decorView)
                            .isAppearanceLightStatusBars = true
                    }

                    binding = PreLaunchActivityBinding.inflate(layoutInflater)
                    binding?.imgSplashLogo?.alpha = 0f
                    setContentView(binding?.root)

                    binding?.imgSplashLogo
                        ?.animate()
                        ?.setDuration(splashFadeDurationMillis.toLong())
                        ?.alpha(1f)
                }
            }
        } else {
            // Not being task root means another activity of this task already exists. If the
            // application object reports it is time to init, its tracked current activity is
            // closed and this screen takes over with a fresh layout.
            val currentApp = application as? MyApplication
            if (currentApp?.isTimeToInit() == true) {
                currentApp.currentActivity?.finish()

                setTheme(R.style.Theme_Mako_App)
                binding = PreLaunchActivityBinding.inflate(layoutInflater)
                setContentView(binding?.root)
            } else {
                // A non-blank intent URI together with a ready core config goes straight to
                // MainActivity and returns, so no observers are set and no init starts. Otherwise
                // finish is called, and execution still falls through to the observer and init
                // code below.
                if (!intent.data?.toString().isNullOrBlank() &&
                    KsCoreConfig.isReady()
                ) {
                    openMainActivity()
                    return
                } else {
                    finish()
                }
            }
        }

        observeInitApp()

        // Task roots always start init. Other paths start it only while no state has been
        // reported, so a READY or ERROR value already held is not requested again and instead
        // reaches the observer when it becomes active.
        if (isTaskRoot || viewModel.isReady.value == InitAppState.UNKNOWN) {
            initApp()
        }
    }

    private fun observeInitApp() {
        // UNKNOWN does nothing. READY and ERROR act each time a value is delivered, and that
        // includes the current value when the observer starts.
        viewModel.isReady.observe(this) { state ->
            when (state) {
                InitAppState.READY -> resumeOnceAfterAppStart()
                InitAppState.ERROR -> handleError()
                InitAppState.UNKNOWN -> {
                }
            }
        }
        viewModel.versionControl.observe(this) { state ->
            when (state) {
                VersionControlState.UPDATE_MANDATORY -> {
                    showVersionControlDialog(
                        title = MainConfig.versionControlAlert.mandatory.title,
                        subtitle = MainConfig.versionControlAlert.mandatory.subtitle,
                        positiveButton = MainConfig.versionControlAlert.mandatory.updateButton,
                    )
                }

                VersionControlState.UPDATE_OPTIONAL -> {
                    showVersionControlDialog(
                        title = MainConfig.versionControlAlert.optional.title,
                        subtitle = MainConfig.versionControlAlert.optional.subtitle,
                        positiveButton = MainConfig.versionControlAlert.optional.updateButton,
                        cancelButton = MainConfig.versionControlAlert.optional.cancelButton,
                    )
                }

                VersionControlState.NO_UPDATE -> {
                }
            }
        }
    }

    /**
     * An empty cancelButton, the default used in the mandatory case, leaves the dialog with only
     * the update button. Because the dialog cannot be cancelled, that button is the only way out.
     */
    private fun showVersionControlDialog(
        title: String,
        subtitle: String,
        positiveButton: String,
        cancelButton: String = ""
    ) {
        val dialogBuilder =
            MaterialAlertDialogBuilder(this, R.style.MyAlertDialogStyle)
                .setTitle(title)
                .setMessage(subtitle)
                .setPositiveButton(positiveButton) { _, _ ->
                    val appPackageName = application?.packageName ?: ""

                    // Tries the market URI first and falls back to the web store page when no
                    // activity handles it. In either case this activity then finishes. An
                    // ActivityNotFoundException from the second startActivity is not caught here.
                    if (appPackageName.isNotBlank()) {
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=$appPackageName")
                                )
                            )
                        } catch (_: ActivityNotFoundException) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                                )
                            )
                        }
                    }
                    finish()
                }

        // Dismissing an optional update stores now plus daysToDisplayAgain days as epoch millis
        // and then restarts init. For example, 3 days adds 259,200,000 ms.
        if (cancelButton.isNotBlank()) {
            dialogBuilder.setNegativeButton(cancelButton) { _, _ ->

                val sharedPref = getSharedPreferences(
                    getString(R.string.prefs_days_to_next_version_control_check),
                    Context.MODE_PRIVATE
                )
                with(sharedPref.edit()) {
                    putLong(
                        getString(R.string.days_to_next_version_control_check),
                        Instant.now()
                            .plus(
                                MainConfig.versionControlAlert.optional.daysToDisplayAgain
                                    .toLong(),
                                ChronoUnit.DAYS
                            )
                            .toEpochMilli()
                    )
                    apply()
                }

                initApp()
            }
        }

        val dialog = dialogBuilder.create()
        // The dialog layout is forced right-to-left whatever the device locale.
        dialog.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun initApp() {
        viewModel.initApp(context = this)
    }

    /**
     * Reads the intent's link again just before leaving. DeepLinkManager only accepts a link while
     * its url is blank.
     */
    private fun resumeOnceAfterAppStart() {
        handleDeepLink()
        openMainActivity()
    }

    /**
     * Finishing here removes this screen, so Back from MainActivity does not return to the splash.
     */
    private fun openMainActivity() {
        val intent = Intent(this@PreLaunchActivity, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun handleDeepLink() {
        var deepLinkString: String

        val deeplinkFromExtras = intent?.extras?.getString("deeplink")
        Log.d("deeplinkManager", "SplashActivity start extras deeplink: $deeplinkFromExtras")

        // Intents relaunched from the recents list are ignored, so their old link is not replayed.
        if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) return

        // A missing pushId reads as 0. A positive value marks a notification launch, whose link
        // comes from the "deeplink" extra. Otherwise the intent URI is used, and home-page URIs
        // are cleared so they count as no link.
        val pushId = intent?.extras?.getInt("pushId") ?: 0

        if (pushId > 0) {
            DeepLinkManager.setPushId(pushId)
            deepLinkString = intent?.extras?.getString("deeplink") ?: ""
        } else {
            deepLinkString = intent?.data?.toString() ?: ""

            if (deepLinkString.contains("mako://homepage") ||
                deepLinkString.contains("mako://hp")
            ) {
                deepLinkString = ""
            }
        }

        // Keeps only the first link, because a non-blank stored url is never overwritten. The
        // opened-by-link flag records whether this activity was the task root at that moment.
        if (deepLinkString.isNotBlank() && DeepLinkManager.url.value.isNullOrBlank()) {
            Log.d("onelink", "StartActivity handleDeepLink: url = $deepLinkString")

            DeepLinkManager.updateUrl(deepLinkString)
            DeepLinkManager.setOpenedByLink(isTaskRoot)
        }
    }

    /**
     * The retry button calls initApp again, which can report ERROR again and show another dialog.
     * Any exception thrown while building or showing the dialog is swallowed.
     */
    private fun handleError() {
        try {
            val dialogBuilder =
                com.google.android.material.dialog.MaterialAlertDialogBuilder(
                    this,
                    R.style.MyAlertDialogStyle
                )
                    .setTitle(getString(R.string.error_dialog_title))
                    .setMessage(getString(R.string.error_dialog_message))
                    .setPositiveButton(getString(R.string.error_dialog_try_again_button)) { _, _ ->
                        initApp()
                    }

            val dialog = dialogBuilder.create()
            dialog.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
        } catch (_: Exception) {
        }
    }
}
