package com.evdelio.mako.databinding

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.forEach
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentFactory
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding
import com.evdelio.mako.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    // An activity in the app theme whose fragments, but for the nav hosts, are plain ones: the
    // graphs load, and the screens they start are left out.
    private fun host(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(R.style.Theme_Mako_App)
        it.get().supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == NavHostFragment::class.java.name) super.instantiate(classLoader, className) else Fragment()
        }
    }.create().get()

    @Test
    fun everyLayoutInflatesThroughItsBindingAndTheGraphsHoldTheTabsAndRoutes() {
        val shared = host()
        val graphs = mutableMapOf<String, NavGraph>()
        val bindings = File(ActivityMainBinding::class.java.getResource("ActivityMainBinding.class")!!.toURI()).parentFile
            .list()!!.filter { it.endsWith("Binding.class") }.map { Class.forName("com.evdelio.mako.databinding." + it.removeSuffix(".class")) }
        assertTrue(bindings.size > 60)
        lateinit var main: ActivityMainBinding
        for (cls in bindings) {
            val navHost = cls.fields.any { it.type == FragmentContainerView::class.java }
            val activity = if (navHost) host() else shared
            val binding = cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, activity.layoutInflater, FrameLayout(activity), false) as ViewBinding
            if (binding is ActivityMainBinding) main = binding
            if (navHost) graphs[cls.simpleName] = (activity.supportFragmentManager.findFragmentById(R.id.fragment) as NavHostFragment).navController.graph
        }

        assertTrue(shared.theme.resolveAttribute(android.R.attr.actionBarSize, TypedValue(), true))
        val tabs = main.bottomNavigationView.menu
        assertEquals(5, tabs.size())
        assertEquals(R.id.homeFragmentContainer, tabs.getItem(0).itemId)
        tabs.forEach { assertNotNull(graphs.getValue("ActivityMainBinding").findNode(it.itemId)) }

        val routes = listOf(R.id.fragment_lobby, R.id.webViewFragment, R.id.commentsFragment, R.id.feedFragment, R.id.playerActivity)
        mapOf(
            "FragmentHomeContainerBinding" to R.id.homepageFragment,
            "FragmentSectionContainerBinding" to R.id.sectionFragmentContainer,
            "FragmentFeedContainerBinding" to R.id.feedFragment,
            "FragmentSettingsContainerBinding" to R.id.settingsFragment,
        ).forEach { (container, start) ->
            val graph = graphs.getValue(container)
            assertEquals(container, start, graph.startDestinationId)
            routes.forEach { assertNotNull(container, graph.findNode(it)) }
        }
        assertEquals(R.id.whatsappFragment, graphs.getValue("FragmentWhatsappContainerBinding").startDestinationId)
        val escape = graphs.getValue("FragmentSettingsContainerBinding").findNode(R.id.settingsFragment)!!
            .getAction(R.id.action_settings_tab_to_escape_room)!!
        assertEquals(R.id.escapeRoomFragment, escape.destinationId)
    }
}
