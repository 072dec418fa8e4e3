/*
 * Hosts a NavHostFragment and forwards deep-link URLs and tab reselections to the fragment it
 * currently shows. The host and its NavController are looked up once and then cached, while
 * currentFragment reads the host's first child fragment on every access. From onCreate, a
 * coroutine collects DeepLinkManager.url and passes non-blank URLs to the current BaseFragment
 * unless AppUtils reports that a restart is needed.
 */
package com.evdelio.mako.view.containersFragment

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.evdelio.mako.R
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.view.fragments.BaseFragment
import com.evdelio.mako.view.fragments.FeedFragment
import com.jalnovan.kscore.helpers.DeepLinkManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

open class BaseContainerFragment : Fragment(), Callbacks.OnTabReselectedListener {

    /**
     * The lookup runs only once, and whatever it returns, null included, is kept for every later
     * read.
     */
    val navHostFragment by lazy {
        childFragmentManager.findFragmentById(R.id.fragment) as? NavHostFragment
    }

    val navController: NavController? by lazy {
        navHostFragment?.navController
    }

    val currentFragment: Fragment? get() = navHostFragment?.let { it.childFragmentManager.fragments.firstOrNull() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deeplinkListener()
    }

    private fun deeplinkListener() {
        lifecycleScope.launch {
            // Collection stops when the fragment leaves RESUMED and restarts on resume, so URLs
            // are handed over only while it is resumed; collectLatest drops handling of an older
            // URL once a newer one arrives.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                DeepLinkManager.url.collectLatest {
                    if (it.isNotBlank() && !AppUtils.isRestartNeeded(requireActivity())) {
                        (currentFragment as? BaseFragment)?.onDeepLink(it)
                    }
                }
            }
        }
    }

    override fun onTabReselected(menuItem: MenuItem) {
        val fragment = navHostFragment?.let { it.childFragmentManager.fragments.firstOrNull() }
        // FeedFragment is matched first, so its own onTabReselected is called; fragments of any
        // other type are ignored.
        when (fragment) {
            is FeedFragment -> {
                fragment.onTabReselected(menuItem)
            }

            is BaseFragment -> {
                fragment.onTabReselected(menuItem)
            }
        }
    }
}
