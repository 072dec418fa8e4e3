/*
 * Hosts a developer screen that switches the app between production and development environments,
 * shows the configured lottery number and sends logs on request. The view model is built by a
 * factory given the nav controller, and it receives the application's log repository once the view
 * exists. The binding is valid only between onCreateView and onDestroyView. Flipping the toggle
 * asks the view model to update the environment, shows a toast naming the resulting mode, then
 * ends the process after 1.5 seconds.
 */
package com.evdelio.mako.view.fragments

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.evdelio.mako.R
import com.evdelio.mako.activities.MyApplication
import com.evdelio.mako.databinding.FragmentEscapeRoomBinding
import com.evdelio.mako.viewModels.EscapeRoomFragmentVM
import com.evdelio.mako.viewModels.MainConfig
import com.jalnovan.kscore.helpers.Environment
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModelFactory
import kotlin.system.exitProcess

class EscapeRoomFragment : BaseFragment() {
    override val viewModel: EscapeRoomFragmentVM by viewModels {
        CoreViewModelFactory(findNavController())
    }

    private var _binding: FragmentEscapeRoomBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared the backing field.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentEscapeRoomBinding.inflate(inflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        unregisterFromInterstitial()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Set before the listener below is attached, so restoring the saved mode does not change
        // the environment or exit the app.
        updateToggleState()

        viewModel.logRepo = (requireActivity().application as MyApplication).logsRepo

        binding.developerModeToggle.setOnCheckedChangeListener { _, _ ->
            viewModel.updateEnvironment()
            handleToggleChange()
        }

        binding.lotteryNumberTv.text = getString(R.string.lottery_number_message, MainConfig.lotteryNumber)

        binding.sendLog.setOnClickListener {
            // The button turns green and reads sent! before sendLog runs, whatever its outcome.
            binding.sendLog.setBackgroundColor(Color.GREEN)
            binding.sendLog.text = "sent!"
            viewModel.sendLog(requireContext())
        }
    }

    private fun handleToggleChange() {
        // Read after updateEnvironment has run, so the message names the new mode.
        val message = if (viewModel.environment == Environment.PROD) {
            getString(R.string.prod_mode_on_message)
        } else {
            getString(R.string.dev_mode_on_message)
        }

        Toast.makeText(context, message, Toast.LENGTH_LONG).show()

        // Close the app shortly after showing the message
        Handler(Looper.getMainLooper()).postDelayed({
            (context as? Activity)?.let {
                it.finishAffinity()
            }
            // Runs 1500 ms after the toast, whether or not the context was an Activity.
            exitProcess(0)
        }, 1500)
    }

    private fun updateToggleState() {
        binding.developerModeToggle.isChecked = viewModel.isDevMode
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Binding throws from here until the next onCreateView.
        _binding = null
    }

    override fun initInterstitial() {}

    override fun onInterstitialLoading() {}

    override fun onInterstitialOnScreen() {}

    override fun onInterstitialError() {}

    override fun onInterstitialDismissedAndDomoPageViewReady() {}

    override fun onAppForeground() {}

    override fun reportPv() {}

    override fun onAppBackground() {}
}
