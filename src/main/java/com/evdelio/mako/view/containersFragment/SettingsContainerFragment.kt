/*
 * Gives this BaseContainerFragment the settings container layout, inflated with the parent's
 * layout params but not attached, since the framework adds it.
 */
package com.evdelio.mako.view.containersFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evdelio.mako.R

class SettingsContainerFragment : BaseContainerFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings_container, container, false)
}
