/*
 * These tests inflate every generated ViewBinding class and then check the navigation graphs of
 * the main layout and the five tab container layouts. Binding classes are found on disk next to
 * ActivityMainBinding and called through their static inflate(LayoutInflater, ViewGroup, boolean).
 * graph reads the graph of the NavHostFragment with id R.id.fragment in a host activity.
 */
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
        // The theme is set before create so that inflation can resolve the theme's attributes.
        it.get().setTheme(R.style.Theme_Mako_App)
        it.get().supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == NavHostFragment::class.java.name) super.instantiate(classLoader, className) else Fragment()
        }
    }.create().get()

    private fun graph(activity: AppCompatActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.fragment) as NavHostFragment).navController.graph

    @Test
    fun everyLayoutInflatesThroughItsBindingAndTheGraphsHoldTheTabsAndRoutes() {
        val shared = host()
        // Lists every "*Binding.class" file in the directory that holds ActivityMainBinding.class
        // and loads each class by name.
        val bindings = File(ActivityMainBinding::class.java.getResource("ActivityMainBinding.class")!!.toURI()).parentFile
            .list()!!.filter { it.endsWith("Binding.class") }.map { Class.forName("com.evdelio.mako.databinding." + it.removeSuffix(".class")) }
        // Guards against a listing that finds few or no classes and would let the loop pass
        // trivially.
        assertTrue(bindings.size > 60)
        for (cls in bindings) {
            // a second nav host with the same id in one activity would reuse the first one's fragment
            val activity = if (cls.fields.any { it.type == FragmentContainerView::class.java }) host() else shared
            // attachToParent is false, so each root is only checked to exist and is never added to
            // the FrameLayout.
            val binding = cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, activity.layoutInflater, FrameLayout(activity), false) as ViewBinding
            assertNotNull(binding.root)
        }

        assertTrue(shared.theme.resolveAttribute(android.R.attr.actionBarSize, TypedValue(), true))
        val mainActivity = host()
        val tabs = ActivityMainBinding.inflate(mainActivity.layoutInflater).bottomNavigationView.menu
        assertEquals(5, tabs.size())
        assertEquals(R.id.homeFragmentContainer, tabs.getItem(0).itemId)
        // Every tab id must name a node of the main layout's graph, so that selecting the tab can
        // navigate.
        tabs.forEach { assertNotNull(graph(mainActivity).findNode(it.itemId)) }

        val routes = listOf(R.id.fragment_lobby, R.id.webViewFragment, R.id.commentsFragment, R.id.feedFragment, R.id.playerActivity)
        // Each container layout gets its own host, so each NavHostFragment builds its own graph.
        val graphs = listOf(R.layout.fragment_home_container, R.layout.fragment_section_container, R.layout.fragment_feed_container,
            R.layout.fragment_settings_container, R.layout.fragment_whatsapp_container).map { layout ->
            host().also { it.layoutInflater.inflate(layout, FrameLayout(it), false) }.let(::graph)
        }
        listOf(R.id.homepageFragment, R.id.sectionFragmentContainer, R.id.feedFragment, R.id.settingsFragment, R.id.whatsappFragment)
            .forEachIndexed { i, start -> assertEquals(start, graphs[i].startDestinationId) }
        // The first four graphs each hold every shared route; the last graph is not checked for
        // them.
        graphs.take(4).forEach { graph -> routes.forEach { assertNotNull(graph.findNode(it)) } }
        // The settings graph is index 3 in the list.
        val escape = graphs[3].findNode(R.id.settingsFragment)!!.getAction(R.id.action_settings_tab_to_escape_room)!!
        assertEquals(R.id.escapeRoomFragment, escape.destinationId)
    }
}
