/*
 * Shows the settings screen: a list of settings rows built from view-model data, brand logo links,
 * and a hidden entry reached through the version row. Row taps arrive through
 * Callbacks.SettingsCallbacks. Each known row tag reports a click, then opens system notification
 * settings, the store page, a custom tab or a mail chooser. reportPv sends a page view only once
 * app data is ready, then consumes any deep link saved by onDeepLink and routes to it.
 * Interstitial callbacks switch the main view model's report state so page views pause while an ad
 * is pending and resume after it is dismissed or fails.
 */
package com.evdelio.mako.view.fragments

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.evdelio.mako.R
import com.evdelio.mako.adapters.SettingsAdapter
import com.evdelio.mako.databinding.FragmentSettingsBinding
import com.evdelio.mako.managers.InterstitialManager
import com.evdelio.mako.managers.RoutingManager
import com.evdelio.mako.model.LobbyItems.SettingsItem
import com.evdelio.mako.model.SettingsButtonTag
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.BottomNavBarState
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.viewModels.MainConfig
import com.evdelio.mako.viewModels.SettingsFragmentVM
import com.jalnovan.kscore.helpers.DeepLinkManager
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModelFactory

class SettingsFragment : BaseFragment(), Callbacks.SettingsCallbacks {

    private var _binding: FragmentSettingsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because _binding is set in the first and
     * nulled in the second; reading it outside that window throws a NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Counts taps on the version row. It is reset to zero on the seventh tap and when the password
     * dialog is cancelled.
     */
    private var numberOfClicks = 0
    private lateinit var settingsAdapter: SettingsAdapter

    override val viewModel: SettingsFragmentVM by viewModels {
        CoreViewModelFactory(findNavController())
    }

    /**
     * True only for the first page view sent by this fragment instance. It turns false after the
     * first getCustomPage call, so later reports go out as not refreshed.
     */
    private var shouldReportRefreshed = true

    override fun reportPv() {
        try {
            // When app data is not ready, no page view is sent, but the deep link handling below
            // still runs.
            if (viewModel.isAppDataReady()) {

                viewModel.run {
                    getCustomPage(
                        getString(R.string.settings_pv),
                        shouldReportRefreshed
                    )
                    shouldReportRefreshed = false
                }
            }
        } catch (e: Exception) {
        }

        // This sits outside the try, so it runs even when the page view is skipped or throws.
        // DeepLinkManager's stored url is cleared afterwards.
        handleDeepLink()
        DeepLinkManager.clearUrl()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        unregisterFromInterstitial()
        mainViewModel.setBottomNavBarState(BottomNavBarState.sticky)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHeader()
        val params =
            (binding.root.layoutParams as ViewGroup.MarginLayoutParams)
        // Pushes the root up by the system navigation bar height so the bottom of the list is not
        // drawn under that bar.
        params.bottomMargin = AppUtils.getSystemNavBarHeight(requireActivity().window)
        binding.root.layoutParams = params

        // Every emission builds a new adapter with this fragment as its callback target, replacing
        // the previous adapter.
        viewModel.getSettingsData().observe(viewLifecycleOwner) {
            settingsAdapter = SettingsAdapter(it, this)
            binding.settingsRecyclerView.adapter = settingsAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        mainViewModel.setBottomNavBarState(BottomNavBarState.sticky)
        // Returning after an interstitial has already been shown turns page-view reporting back
        // on, the same as a dismissal does.
        if (mainViewModel.reportState.value.interstitialAlreadyShown) {
            mainViewModel.updateReportPvState(true, true)
        }
    }


    fun handleDeepLink() {
        var deepLink = ""
        // Returning before the link is read leaves it stored in the view model for a later call
        // once a view exists.
        if(_binding == null){
            return
        }
        // The link is read and then reset to an empty string, so it routes only once. A blank
        // value counts as no link, which keeps the reset value from routing again.
        viewModel.getDeepLinkUrl()?.let {
            deepLink = it
            viewModel.setDeepLinkUrl("")
        }
        if (deepLink.isNotBlank()) {
            RoutingManager.navigateTo(
                deepLink,
                findNavController(),
                requireActivity(),
            )
        }
    }

    override fun onDeepLink(url: String) {
        //save in viewModel
        viewModel.setDeepLinkUrl(url)
    }

    override fun onInterstitialToShow() {
        super.onInterstitialToShow()
        Log.d("InterstitialManager", "onInterstitialToShow: ")
        // Pauses page-view reporting while the ad is pending. onInterstitialDismissed and
        // onInterstitialFailed restore it with (true, true).
        mainViewModel.updateReportPvState(false, false)
    }

    override fun onInterstitialReady() {
        super.onInterstitialReady()
        Log.d("InterstitialManager", "onInterstitialReady: ")
        InterstitialManager.showInterstitial(requireActivity())
    }

    override fun onInterstitialDismissed() {
        mainViewModel.updateReportPvState(true, true)
    }

    override fun onInterstitialFailed() {
        mainViewModel.updateReportPvState(true, true)
    }

    private fun setHeader() {
        AppUtils.adjustHeaderWithStatusBar(
            binding.appBar,
            activity,
            MainConfig.appHeader.mobileBackground
        )
        // The colour is applied only after the validity check, because Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        if (AppUtils.isValidColor(MainConfig.appHeader.mobileBackground)) {
            binding.appBar.setBackgroundColor(
                Color.parseColor(MainConfig.appHeader.mobileBackground)
            )
        }
        binding.headerTitle.text = getString(R.string.settings)
    }

    override fun onTabReselected(menuItem: MenuItem) {
        Log.d("settingsfragment", "scrollToTop")

        binding.settingsRecyclerView.smoothScrollToPosition(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun clickReport(buttonTag: String = "") {
        viewModel.reportFabricatedClick(resources.getString(R.string.settings_pv), buttonTag)
    }

    override fun onItemClick(view: View, item: SettingsItem?) {
        // A null item falls to the else branch, so nothing is reported or opened.
        when (item?.buttonTag) {
            SettingsButtonTag.notifications -> {
                val buttonTag = resources.getString(R.string.notifications_tag)
                clickReport(buttonTag)
                try {
                    val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    intent.putExtra("android.provider.extra.APP_PACKAGE", "com.evdelio.mako")
                    ContextCompat.startActivity(
                        view.context,
                        intent,
                        null
                    )
                } catch (e: Exception) {
                }
            }
            SettingsButtonTag.rate -> {
                val buttonTag = resources.getString(R.string.rate_tag)
                clickReport(buttonTag)
                // The market: scheme needs a store app to handle it. When none exists,
                // ActivityNotFoundException triggers the web fallback below.
                val uri = Uri.parse("market://details?id=com.evdelio.mako")
                val goToMarket = Intent(android.content.Intent.ACTION_VIEW, uri)
                goToMarket.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                )
                try {
                    ContextCompat.startActivity(
                        view.context,
                        goToMarket,
                        null
                    )
                } catch (e: ActivityNotFoundException) {
                    ContextCompat.startActivity(
                        view.context,
                        Intent(
                            Intent.ACTION_VIEW, Uri
                                .parse(
                                    "http://play.google.com/store/apps/details?id=com.evdelio.mako"
                                )
                        ),
                        null
                    )
                }
            }
            SettingsButtonTag.whatsApp -> {
                val buttonTag = resources.getString(R.string.whapsapp_tag)
                clickReport(buttonTag)
                AppUtils.openUrlInChromeTab(view.context, item.link)
            }
            SettingsButtonTag.privacy -> {
                val buttonTag = resources.getString(R.string.privacy_tag)
                clickReport(buttonTag)
                AppUtils.openUrlInChromeTab(view.context, item.link)
            }
            SettingsButtonTag.contact_us -> {
                val buttonTag = resources.getString(R.string.contact_tag)
                clickReport(buttonTag)
                // The contact row acts only when a recipient address is present. With an empty
                // address, only the click report happens.
                item.to.takeIf { it.isNotEmpty() }?.let { to ->
                    val message = AppUtils.buildMessageFromDeviceData(view.context)
                    val intent =
                        Intent(
                            Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", to, null)
                        )
                    // This replaces the data set by the constructor with a bare mailto:, so the
                    // recipient is supplied only through EXTRA_EMAIL.
                    intent.data = Uri.parse("mailto:")
                    intent.putExtra(Intent.EXTRA_SUBJECT, item.subject)
                    intent.putExtra(Intent.EXTRA_TEXT, message.toString())
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))

                    // The chooser lets the user pick which mail app handles the prefilled message.
                    val chooserIntent = Intent.createChooser(intent, "צור קשר באמצעות:")
                    ContextCompat.startActivity(view.context, chooserIntent, null)
                }
            }
            else -> {}
        }
    }

    override fun onNewsLogoClick(view: View) {
        AppUtils.openUrlInChromeTab(
            view.context,
            "https://www.media-portal.example/collab/apps.html?app=news"
        )
    }

    override fun on12PlusLogoClick(view: View) {
        AppUtils.openUrlInChromeTab(
            view.context,
            "http://www.media-portal.example/collab/apps.html?app=vod"
        )
    }

    override fun onMakoLogoClick(view: View) {
        mainViewModel.goToMakoHp(true)
    }

    override fun onVOneLogoClick(view: View) {
        AppUtils.openUrlInChromeTab(view.context, "https://www.partner-site.example")
    }

    /**
     * True while the settings list has not loaded yet or is empty.
     */
    override fun isFirst(): Boolean {
        return viewModel.getSettingsData().value.isNullOrEmpty()
    }

    override fun onAppForeground() {}

    override fun onAppBackground() {}

    override fun initInterstitial() {
    }

    override fun onInterstitialLoading() {
    }

    override fun onInterstitialError() {

    }

    override fun onInterstitialOnScreen() {
    }

    override fun onInterstitialDismissedAndDomoPageViewReady() {
    }

    override fun onVersionClicked(view: View) {
        openPasswordDialog()
    }

    // Function to open the password dialog
    private fun openPasswordDialog() {
        // Only every seventh tap opens the dialog. For example, taps one to six do nothing, tap
        // seven resets the count to zero and shows the dialog, and tap fourteen shows it again.
        numberOfClicks++
        if (numberOfClicks == 7) {
            numberOfClicks = 0
            showPasswordDialog()
        }
    }

    // Function to show the password dialog
    private fun showPasswordDialog() {
        val builder =
            AlertDialog.Builder(requireContext())
        // Each call builds a fresh dialog with a masked text field.
        builder.setTitle("Enter Password:")

        val inputField = EditText(requireContext())
        inputField.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_PASSWORD
        builder.setView(inputField)

        // A wrong entry opens a new dialog instead of closing the flow. The user leaves only by
        // entering the matching text or pressing Cancel.
        builder.setPositiveButton("OK") { dialog, _ ->
            val password = inputField.text.toString()

            // The typed text is compared with a fixed string. A match navigates to the escape room
            // destination.
            if (password == "PASSWORD_PLACEHOLDER") {
                findNavController().navigate(R.id.action_settings_tab_to_escape_room)
            } else {
                // Show the password dialog again
                showPasswordDialog()
            }
        }

        builder.setNegativeButton("Cancel") { dialog, _ ->
            numberOfClicks = 0
            dialog.cancel()
        }

        // Back presses and taps outside the dialog cannot dismiss it, so the tap count is reset
        // only through Cancel.
        builder.setCancelable(false)
        builder.show()
    }
}
