package com.evdelio.mako.activities

import com.evdelio.mako.R
import com.evdelio.mako.Running
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun theLauncherLoadsTheConfigAndOpensTheMainScreenWithItsFiveTabs() {
        val main = Running.startMain().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        assertEquals(5, nav.menu.size())
        assertEquals(R.id.homeFragmentContainer, nav.selectedItemId)
    }
}
