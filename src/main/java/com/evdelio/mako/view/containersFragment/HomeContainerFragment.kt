/*
 * Gives this BaseContainerFragment the home container layout as its view, inflated through view
 * binding without attaching, because the fragment framework adds the returned root.
 */
package com.evdelio.mako.view.containersFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evdelio.mako.databinding.FragmentHomeContainerBinding

class HomeContainerFragment : BaseContainerFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentHomeContainerBinding.inflate(inflater, container, false).root
}
