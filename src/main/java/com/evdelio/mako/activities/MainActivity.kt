/*
 * Hosts the main screen: a navigation host whose container fragments are switched by a bottom
 * navigation bar, with an optional article banner ad docked below it. onCreate must inflate the
 * binding and look up the navigation host before any listener starts, because every listener
 * touches `binding` or `navController`. The view model's `bottomNavBarState` flow drives the bar
 * and banner layout. `loadBanner` writes LOADED or FAILED into `articleBannerState`, and the
 * "down" state reads that value back. Tab history lives in `activityViewModel.ids`, with the most
 * recent tab first, and back handling walks it; `backPressed` stops tab changes caused by back
 * from being reported as clicks.
 */
package com.evdelio.mako.activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.onNavDestinationSelected
import androidx.navigation.ui.setupWithNavController
import com.evdelio.mako.R
import com.evdelio.mako.databinding.ActivityMainBinding
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.ArticleStickyBannerState
import com.evdelio.mako.utils.BottomNavBarState
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.view.containersFragment.BaseContainerFragment
import com.evdelio.mako.view.containersFragment.HomeContainerFragment
import com.evdelio.mako.view.fragments.LobbyFragment
import com.evdelio.mako.view.fragments.WebViewFragment
import com.evdelio.mako.viewModels.MainActivityVM
import com.evdelio.mako.viewModels.MainConfig
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.jalnovan.kscore.KsCoreManager
import com.jalnovan.kscore.helpers.DeepLinkManager
import com.jalnovan.kscore.helpers.OnAppBackgroundListener
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.ksmeasurements.view.CoreFragment
import com.jalnovan.kscore.ksplayer.controller.KsApplication
import com.jalnovan.kscore.ksplayer.helpers.PlayerCallback
import com.outbrain.OBSDK.Outbrain
import com.outbrain.OBSDK.OutbrainException
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import org.json.JSONObject

/**
 * Registers itself with `KsApplication` as a background listener, so `onAppForeground` can restart
 * the app when the core is not ready.
 */
class MainActivity : AppCompatActivity(), PlayerCallback,
    Callbacks.OnItemClickListener , OnAppBackgroundListener{
    /**
     * Only valid once onCreate has inflated it; the receiver, flow collectors and ad callbacks all
     * read it afterwards.
     */
    lateinit var binding: com.evdelio.mako.databinding.ActivityMainBinding
    private lateinit var navController: NavController
    /**
     * The first fragment in its child fragment manager is treated as the visible tab container.
     */
    private lateinit var navHostFragment: androidx.navigation.fragment.NavHostFragment

    /**
     * Must be registered as a field initializer, before the activity starts. The callback marks
     * the prompt as done whatever the user chose, then refreshes the push status.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        Utils.saveBoolToPreferences(this, getString(R.string.mako_uid_preferences), getString(R.string.didPromptNotifications), true)
        activityViewModel.updatePushNotificationStatus(this)
    }
    /**
     * Survives configuration changes, so tab history and the banner state outlive a re-created
     * activity.
     */
    val activityViewModel: MainActivityVM by viewModels()
    val TAG = "AdLobbyVH"
    /**
     * On a "PIP_CLOSED" local broadcast, resumes on-screen videos only when the home container is
     * showing a LobbyFragment. In every other case the safe casts yield null and nothing happens.
     */
    private val pipReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            try {
                val currentFragment =
                    getCurrentContainerFragment() as? HomeContainerFragment?
                val lobbyFragment = (currentFragment?.currentFragment
                        as? LobbyFragment?)
                lobbyFragment?.playVideosOnScreen()
            } catch (_: Exception) {
            }
        }
    }
    /**
     * Works only if the bar's y lies within the screen. Because `y` includes translationY, a
     * slid-down bar counts as hidden. Example: screen 2000, bar y 1850 gives 150 > 0, so visible;
     * after sliding down, y is 2000 or more, so not visible.
     */
    fun isBottomNavBarVisible(): Boolean {
        val screenHeight = Utils.getScreenHeight(this)
        val screenVisibleY = screenHeight - binding.bottomNavigationView.y
        return screenVisibleY > 0f
    }

    /**
     * Order matters: setContentView must run before findFragmentById, and navController must exist
     * before initBottomNavigationView wires the bar to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            com.evdelio.mako.databinding.ActivityMainBinding.inflate(
                layoutInflater
            )
        setContentView(binding.root)
        navHostFragment =
            supportFragmentManager.findFragmentById(R.id.fragment) as androidx.navigation.fragment.NavHostFragment
        navController = navHostFragment.navController
        // Paired with the unregister call in onDestroy.
        registerReceiver()
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        this.window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Applies the header background to the status bar only when setSystemBarBg accepts the
        // colour string.
        setSystemBarBg(MainConfig.appHeader.mobileBackground)
        // A registration failure is caught so the rest of onCreate still runs.
        try {
            Outbrain.register(this, getString(R.string.outbrain_key))
        } catch (e: OutbrainException) {
            println()
        }
        initBottomNavigationView()
        initBackBehaviour()
        makoLogoClickListener()
        promptForNotification()
        deeplinkListener()
        initAppBackgroundListener()
        bottomNavBarStateListener()

    }
    /**
     * Returns null when the host has no child yet or its first child is not a
     * BaseContainerFragment.
     */
    fun getCurrentContainerFragment(): BaseContainerFragment? {
        return navHostFragment.childFragmentManager.fragments.firstOrNull()
                as? BaseContainerFragment
    }
    /**
     * Null when there is no container or its inner fragment is not a CoreFragment.
     */
    fun getCurrentFragment(): CoreFragment? {
        return getCurrentContainerFragment()?.currentFragment as? CoreFragment?
    }

    /**
     * Collects for as long as the activity is at least CREATED. Each state sets the bar position,
     * the scroll behaviour and the banner together.
     */
    private fun bottomNavBarStateListener() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                activityViewModel.bottomNavBarState.collect {
                    when (it) {
                        // Pinned bar: content is padded by the action bar height, scroll-hide
                        // behaviour is removed, and any banner is cleared.
                        BottomNavBarState.sticky -> {
                            binding.bottomNavigationView.visibility = View.VISIBLE
                            setFragmentNavBarBottomPadding()
                            stickyBottomNavigationView()
                            removeBanner()
                        }

                        // Bar comes back into place while the banner animates out below it.
                        BottomNavBarState.up -> {
                            bottomNavigationViewSlideUp()
                            hideBanner()
                        }

                        // Bar slides away. The banner replaces it only if the last load reported
                        // LOADED, so a failed or pending load leaves the area empty.
                        BottomNavBarState.down -> {
                            bottomNavigationViewSlideDown()
                            if (activityViewModel.articleBannerState.value == ArticleStickyBannerState.LOADED) {
                                // Keep the banner above the system navigation bar
                                binding.adBanner.apply {
                                    val params = layoutParams as ViewGroup.MarginLayoutParams
                                    params.bottomMargin = AppUtils.getSystemNavBarHeight(window)
                                    layoutParams = params
                                }
                                showBanner()
                            }
                        }

                        // INVISIBLE keeps the bar's layout space, unlike GONE.
                        BottomNavBarState.down_no_banner -> {
                            removeBanner()
                            binding.bottomNavigationView.visibility = View.INVISIBLE
                        }

                        // The old banner is cleared before a new request, so only the freshest ad
                        // can land in the container.
                        BottomNavBarState.collapsing -> {
                            setFragmentZeroBottomPadding()
                            collapseBottomNavigationView()
                            removeBanner()
                            loadBanner()

                        }

                        // A failed colour lookup is ignored and the previous status bar colour
                        // stays.
                        BottomNavBarState.dark -> {
                            setNavBarDarkStyle()
                            try {
                                window.statusBarColor =
                                    ContextCompat.getColor(
                                        binding.root.context,
                                        R.color.near_black
                                    )
                            } catch (_: Exception) {
                            }
                        }

                        // parseColor throws on a malformed header colour; the catch leaves the
                        // status bar as it was.
                        BottomNavBarState.light -> {
                            setNavBarLightStyle()
                            try {
                                window.statusBarColor =
                                    Color.parseColor(MainConfig.appHeader.mobileBackground)
                            } catch (_: Exception) {
                            }

                        }
                    }
                }
            }
        }

    }

    /**
     * White bar and system navigation bar; light appearance makes the system icons dark so they
     * stay readable.
     */
    fun setNavBarLightStyle() {
        val unCheckedStateColor = ContextCompat.getColorStateList(this, R.color.tab_text_color)
        binding.bottomNavigationView.itemTextColor = unCheckedStateColor
        binding.bottomNavigationView.setBackgroundColor(
            ContextCompat.getColor(
                binding.root.context,
                R.color.white
            )
        )
        window.navigationBarColor = getColor(R.color.white)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars =
            true
    }

    /**
     * Dark counterpart of setNavBarLightStyle: a near-black bar with light system navigation
     * icons.
     */
    fun setNavBarDarkStyle() {
        window.navigationBarColor = resources.getColor(R.color.near_black)
        val unCheckedStateColor =
            ContextCompat.getColorStateList(
                this,
                R.color.text_color_selector_dark
            )
        binding.bottomNavigationView.itemTextColor = unCheckedStateColor
        binding.bottomNavigationView.setBackgroundColor(
            ContextCompat.getColor(
                binding.root.context,
                R.color.near_black
            )
        )
        window.navigationBarColor = getColor(R.color.near_black)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars =
            false
    }

    /**
     * The LiveData observer is bound to this activity's lifecycle; every emission jumps to the
     * home tab.
     */
    fun makoLogoClickListener() {
        activityViewModel.backToHomeClicked.observe(this) {
            selectHomeTab()
        }
    }

    private fun registerReceiver() {
        val filter = IntentFilter("PIP_CLOSED")
        LocalBroadcastManager.getInstance(this).registerReceiver(pipReceiver, filter)
    }
    /**
     * Posted to the main looper. The removal in onDestroy is posted the same way, so add and
     * remove run in order on one thread.
     */
    private fun initAppBackgroundListener() {
        Handler(Looper.getMainLooper()).post {
            KsApplication.addOnAppBackgroundListener(this)
        }
    }

    /**
     * Back first pops the current container's own stack. If nothing was popped, it drops the
     * current tab from history and reopens the most recent one left. Example: ids [feed, sections,
     * home] on feed's root gives [sections, home] and selects sections; later [home], then empty,
     * and on home it finishes.
     */
    private fun initBackBehaviour() {
        this.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Set around the synchronous tab change so reportClickNavigation skips it.
                activityViewModel.backPressed = true
                val result = getCurrentContainerFragment()?.navController?.popBackStack() ?: false
                if (!result) {
                    activityViewModel.ids.remove(binding.bottomNavigationView.selectedItemId)
                    if (activityViewModel.ids.isNotEmpty()) {
                        binding.bottomNavigationView.selectedItemId = activityViewModel.ids.first()
                    } else {
                        if (binding.bottomNavigationView.selectedItemId != R.id.homeFragmentContainer)
                            binding.bottomNavigationView.selectedItemId = R.id.homeFragmentContainer
                        else
                            finish()
                    }
                }
                activityViewModel.backPressed = false
            }
        })
    }

    /**
     * Unregisters what onCreate and initAppBackgroundListener registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pipReceiver)
        Handler(Looper.getMainLooper()).post {
            KsApplication.removeOnAppBackgroundListener(this)
        }
    }

    private fun initBottomNavigationView() {
        // setupWithNavController installs its own selection listener; the one set below replaces
        // it, so navigation goes through onNavDestinationSelected there.
        binding.bottomNavigationView.setupWithNavController(navController)
        // Null tint keeps each icon's own colours.
        binding.bottomNavigationView.itemIconTintList = null
        binding.bottomNavigationView.setOnItemSelectedListener { item ->
            val additionalData = createAdditionalData()
            item.isChecked = true
            // Removing before inserting at index 0 keeps each tab once in the history, moved to
            // the front.
            activityViewModel.ids.remove(item.itemId)
            activityViewModel.ids.add(0, item.itemId)
            item.onNavDestinationSelected(navController)
            reportClickNavigation(item.itemId, additionalData)
            // Returning true marks the item as selected.
            true
        }

        binding.bottomNavigationView.setOnItemReselectedListener { item ->
            getCurrentContainerFragment()?.onTabReselected(item)

        }
    }
    /**
     * Copies up to four fields from the current fragment's page-view JSON. Blank strings are
     * skipped, and channel_depth is read with -1 as fallback and kept only when ≥ 0. Example:
     * {"item_id":"a1","channel_depth":0} gives item_id "a1" and channel_depth 0. It returns an
     * empty map when there is no page view.
     */
    fun createAdditionalData(): MutableMap<Name, Any> {
        val additionalData: MutableMap<Name, Any> = mutableMapOf()
        val domoPageView: JSONObject? = getCurrentFragment()?.viewModel?.domoPageView
        domoPageView?.let {
            val itemId = Utils.getJsonStringValue(it, "item_id")
            if (!itemId.isNullOrBlank())
                additionalData[Name.item_id] = itemId

            val channelId = Utils.getJsonStringValue(it, "channel_id")
            if (!channelId.isNullOrBlank())
                additionalData[Name.channel_id] = channelId

            val channelDepth = Utils.getJsonIntValue(it, "channel_depth", -1)
            if (channelDepth >= 0)
                additionalData[Name.channel_depth] = channelDepth

            val contentType = Utils.getJsonStringValue(it, "content_type")
            if (!contentType.isNullOrBlank())
                additionalData[Name.content_type] = contentType


        }
        return additionalData
    }
    /**
     * Each known tab is reported as the shared navbar category plus its tab label; unknown ids and
     * back-driven changes report nothing.
     */
    private fun reportClickNavigation(itemId: Int, addData: Map<Name, Any> = mapOf()) {

        if (!activityViewModel.backPressed) {
            when (itemId) {
                R.id.homeFragmentContainer -> activityViewModel.reportFabricatedClick(
                    resources.getString(R.string.common_navbar), resources.getString(R.string.hp_tab), addData
                )

                R.id.sectionFragmentContainer -> activityViewModel.reportFabricatedClick(
                    resources.getString(R.string.common_navbar), resources.getString(R.string.sections_tab), addData
                )

                R.id.feedFragmentContainer -> activityViewModel.reportFabricatedClick(
                    resources.getString(R.string.common_navbar), resources.getString(R.string.feed_tab), addData
                )

                R.id.whatsappFragmentContainer -> activityViewModel.reportFabricatedClick(
                    resources.getString(R.string.common_navbar), resources.getString(R.string.whatsapp_tab), addData
                )

                R.id.settingsFragmentContainer -> activityViewModel.reportFabricatedClick(
                    resources.getString(R.string.common_navbar), resources.getString(R.string.settings_tab), addData
                )
                else -> {}
            }
        }
    }

    /**
     * Volume keys are forwarded to the view model, then still passed to the default handling, so
     * normal volume behaviour is kept.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            activityViewModel.keyPressVolumeUp(this)
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            activityViewModel.keyPressVolumeDown(this)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * HideBottomViewOnScrollBehavior makes both views slide away on nested scrolling; the safe
     * cast skips a view whose parent is not a CoordinatorLayout.
     */
    fun collapseBottomNavigationView() {
        (binding.bottomNavigationView.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior =
            HideBottomViewOnScrollBehavior<View>()

        (binding.adBanner.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior =
            HideBottomViewOnScrollBehavior<View>()
    }

    /**
     * Slides the bar back before dropping the behaviour, so it stays fixed in its visible
     * position.
     */
    protected fun stickyBottomNavigationView() {
        bottomNavigationViewSlideUp()
        (binding.bottomNavigationView.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior =
            null
        (binding.adBanner.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior =
            null
    }

    internal fun bottomNavigationViewSlideUp() {
        binding.bottomNavigationView.animate()
            .translationY(0f)
            .start()
    }

    /**
     * Translating by its own height moves the bar fully below its laid-out position.
     */
    internal fun bottomNavigationViewSlideDown() {
        binding.bottomNavigationView.animate()
            .translationY(binding.bottomNavigationView.height.toFloat())
            .start()
    }

    /**
     * After the 300 ms slide the banner and its container become GONE, while the bar slides back
     * at the same time.
     */
    internal fun hideBanner() {
        binding.adBanner.animate()
            .translationY(binding.adBanner.height.toFloat()).setDuration(300)
            .withEndAction {
                binding.adBanner.visibility = View.GONE
                binding.adViewContainer.visibility = View.GONE
            }.start()
        binding.bottomNavigationView.animate()
            .translationY(0f)
            .start()
    }

    /**
     * The banner is made visible, placed one height below its rest position, then animated up as
     * the bar slides away. If the banner has no height yet, there is no visible slide.
     */
    internal fun showBanner() {
        binding.adBanner.visibility = View.VISIBLE
        binding.adViewContainer.visibility = View.VISIBLE
        binding.adBannerTitle.visibility = View.VISIBLE
        binding.adBanner.translationY = binding.adBanner.height.toFloat()
        binding.adBanner.animate()
            .translationY(0f).setDuration(300)
            .start()
        binding.bottomNavigationView.animate()
            .translationY(binding.bottomNavigationView.height.toFloat())
            .start()
    }

    /** The banner of the latest request; an earlier one that loads later is not added. */
    private var bannerAdView: AdView? = null

    private fun addBanner(adView: AdView) {
        binding.adViewContainer.addView(adView)
    }

    /**
     * Clears any ad view and hides the banner, its title and its container.
     */
    internal fun removeBanner() {
        binding.adViewContainer.removeAllViews()
        binding.adBanner.visibility = View.GONE
        binding.adBannerTitle.visibility = View.GONE
        binding.adViewContainer.visibility = View.GONE

    }

    /**
     * Puts the banner at its rest position, with or without the 300 ms animation.
     */
    private fun bannerSlideDown(animate: Boolean = true) {
        if (animate)
            binding.adBanner.animate()
                .translationY(0f).setDuration(300)
                .start()
        else
            binding.adBanner.translationY = 0f
    }


    /**
     * Pushes the banner one height down, only when the container already holds an ad.
     */
    private fun bannerSlideUp(animate: Boolean = true) {
        if (binding.adViewContainer.childCount > 0) {
            if (animate)
                binding.adBanner.animate()
                    .translationY(binding.adBanner.height.toFloat()).setDuration(300)
                    .start()
            else
                binding.adBanner.translationY = binding.adBanner.height.toFloat()
        }

    }

    /**
     * With no ad unit id the banner is removed and nothing is requested. Each call builds a fixed
     * 320×50 view and records it as the latest.
     */
    fun loadBanner() {
        if (activityViewModel.bottomBannerMakoCatDFP.iu.isNullOrBlank()) {
            removeBanner()
            return
        }

        val adView = AdView(this)
        bannerAdView = adView
        adView.setAdSize(AdSize(320, 50))
        adView.adUnitId = activityViewModel.bottomBannerMakoCatDFP.iu
        val adRequest = AdManagerAdRequest.Builder()
        AppUtils.setCustomTargetingForAdRequest(activityViewModel.bottomBannerMakoCatDFP, adRequest, this)
        adView.loadAd(adRequest.build())
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                val currentFragment =
                    getCurrentContainerFragment()?.currentFragment
                // A response is shown only if it belongs to the latest request and the current
                // page is a WebViewFragment; otherwise the ad is not added.
                if (currentFragment is WebViewFragment && adView === bannerAdView) {
                    addBanner(adView)
                    Log.d("isBottomNavBarVisible", "isBottomNavBarVisible = ${isBottomNavBarVisible()} ")
                    // Posted so positioning runs after work already queued on the bar's thread.
                    // With the bar showing, the banner is parked below; otherwise it rests in
                    // place.
                    if (isBottomNavBarVisible())
                        binding.bottomNavigationView.post {
                            bannerSlideUp(false)
                        }
                    else
                        binding.bottomNavigationView.post {
                            bannerSlideDown(false)
                        }

                }

                // Set even when the ad was not added, so the next "down" state shows the banner
                // area.
                activityViewModel.setArticleStickyBannerState(ArticleStickyBannerState.LOADED)
            }

            // A failure records FAILED, so "down" skips the banner, and clears the container.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                Log.d(TAG, "onAdFailedToLoad: ")
                activityViewModel.setArticleStickyBannerState(ArticleStickyBannerState.FAILED)
                removeBanner()
            }


        }
    }

    fun setFragmentZeroBottomPadding() {
        binding.fragment.setPadding(0, 0, 0, 0)
    }

    /**
     * Pads the content by the theme's action bar size. Example: 56dp at density 3 gives 168 px. If
     * the attribute does not resolve, padding is unchanged.
     */
    fun setFragmentNavBarBottomPadding() {
        val typedValue = TypedValue()
        if (this.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            val actionBarSize =
                TypedValue.complexToDimensionPixelSize(
                    typedValue.data,
                    resources.displayMetrics
                )
            binding.fragment.setPadding(0, 0, 0, actionBarSize)
        }
    }

    /**
     * An invalid colour string leaves the status bar colour untouched.
     */
    fun setSystemBarBg(background: String) {
        if (AppUtils.isValidColor(background))
            this.window.statusBarColor = Color.parseColor(background)
    }
    /**
     * On API 33 and above this asks for POST_NOTIFICATIONS on each onCreate; below that no prompt
     * is shown and the result callback does not run.
     */
    private fun promptForNotification() {
        Log.d("checkAppStart", "MainActivity resumeOnceAfterAppStart: ")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissionLauncher.launch(
                Manifest.permission.POST_NOTIFICATIONS
            )
        }
    }
    /**
     * While RESUMED, a non-blank deep link switches to the home tab unless a restart is needed.
     * collectLatest drops handling of an older link when a newer one arrives.
     */
    private fun deeplinkListener() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                DeepLinkManager.url.collectLatest {
                    if (!it.isNullOrBlank() && !AppUtils.isRestartNeeded(this@MainActivity))
                        if (binding.bottomNavigationView.selectedItemId != R.id.homeFragmentContainer)
                            binding.bottomNavigationView.selectedItemId = R.id.homeFragmentContainer
                }
            }
        }
    }

    /**
     * The safe casts make the restart a no-op if the application is not a MyApplication.
     */
    override fun onAppForeground() {
        val numberOfActivities = (application as? MyApplication?)?.numberOfActivities
        val isThisActivity = (application as? MyApplication?)?.currentActivity == this@MainActivity
        Log.d("appLC", "MainActivity onAppForeground: $numberOfActivities | isThisActivity = $isThisActivity")

        if (!KsCoreManager.isReady() || AppUtils.isRestartNeeded(this)){
            (application as? MyApplication?)?.restartApp()
        }
    }

    override fun onAppBackground() {

    }

    /**
     * Setting selectedItemId goes through the item-selected listener, so tab history and click
     * reporting apply here too.
     */
    fun selectHomeTab() {
        binding.bottomNavigationView.selectedItemId = R.id.homeFragmentContainer
    }
}
