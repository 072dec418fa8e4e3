/*
 * Loads the play data for the item held in the activity-scoped view model and shows the player.
 * Each ready item from the view model's flow starts a coroutine that fetches a Playlist. On
 * success, controls are stacked inside the KsPlayerView and the player is prepared. On failure, a
 * message dialog opens as a child fragment and reports back through the listener interface. OK
 * reloads the current item and exit leaves. Until setCallbacks is called, control clicks, exits
 * and end-of-playback events reach nobody.
 */
package com.evdelio.mako.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.evdelio.mako.R
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.view.LivePlayerView
import com.evdelio.mako.view.VodPlayerView
import com.evdelio.mako.viewModels.PlayerVM
import com.jalnovan.kscore.helpers.NetworkManager
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.ksplayer.helpers.PlayerCallback
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.jalnovan.kscore.ksplayer.model.Playlist
import com.jalnovan.kscore.ksplayer.view.KsPlayerView
import kotlinx.coroutines.launch

/**
 * Plays PlayerVM's item full screen: its play data decides between the live and the VOD
 * controls; their buttons and the end of playback go to the activity's callbacks.
 */
class PlayerFragment : Fragment(), Callbacks.PlayerDialogMessageOnClickListener {

    /**
     * Scoped to the activity, so this fragment reads the item that the activity put there.
     */
    private val viewModel: PlayerVM by activityViewModels()
    /**
     * Null until setCallbacks; every use goes through ?., so events sent before then are dropped.
     */
    private var callbacks: Callbacks.PlayerFragmentCallbacks? = null
    /**
     * Set in onCreateView and cleared in onDestroyView, so play stops early once the view is gone.
     */
    private var ksPlayerView: KsPlayerView? = null

    /**
     * Player errors open the same dialog as missing play data. The end of playback always exits,
     * whatever nextEpisodeExists says.
     */
    private val playerCallback = object : PlayerCallback {
        override fun onPlayerError(message: String) = showError()

        override fun onPlayerFinish(nextEpisodeExists: Boolean) {
            callbacks?.onExit()
        }
    }

    fun setCallbacks(callbacks: Callbacks.PlayerFragmentCallbacks) {
        this.callbacks = callbacks
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        KsPlayerView(requireContext()).apply { id = com.jalnovan.kscore.R.id.ksPlayerView }.also { ksPlayerView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The collection is tied to the view's lifecycle: it is cancelled in onDestroyView and
        // starts again if the view is created again. Items that are not ready to play are skipped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.ksPlayItem.collect { if (it.isReadyToPlay) play(it) }
        }
    }

    /**
     * Every call adds another set of controls, so a retry must clear the old ones first, as
     * onOkClicked does.
     */
    private fun play(item: KsPlayItem) {
        viewLifecycleOwner.lifecycleScope.launch {
            val playlist = loadPlaylist(item)
            // The view may have been destroyed while the network call was suspended.
            val playerView = ksPlayerView ?: return@launch
            // On failure nothing is added to the player view; only the dialog appears.
            if (playlist == null) return@launch showError()
            val controls = if (playlist.isLive) LivePlayerView(requireContext()) else VodPlayerView(requireContext())
            controls.onPlayerClick = { callbacks?.onPlayerClick(it) }
            // The controls fill the player view in both directions.
            playerView.addView(controls, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            playerView.prepare(item, playerCallback, playlist)
        }
    }

    /**
     * The item's play data from the config's play data address; null when it cannot be had.
     */
    private suspend fun loadPlaylist(item: KsPlayItem): Playlist? {
        // The result is null when the response is not a JSON object, such as an error response, or
        // when the parsed playlist has a blank url.
        return (NetworkManager.get(Playlist.dataUrl(item)) as? NetworkResponse.ResponseJSONObject)?.let { Playlist.fromJson(it.response) }
            ?.takeIf { it.url.isNotBlank() }
    }

    private fun showError() {
        // Shown through the child fragment manager, so this fragment is the dialog's
        // parentFragment and receives its clicks.
        PlayerMessageDialogFragment.newInstance(getString(R.string.error_dialog_title), PLAY_DATA_ERROR)
            .show(childFragmentManager, null)
    }

    /**
     * OK tries the item again; exit leaves the player.
     */
    override fun onOkClicked(fragment: PlayerMessageDialogFragment, messageType: Int) {
        fragment.dismiss()
        // Removes the controls from the failed attempt before play adds new ones.
        ksPlayerView?.removeAllViews()
        // Replays the view model's current item directly, without the isReadyToPlay check. The
        // message type is not read.
        play(viewModel.ksPlayItem.value)
    }

    override fun onCancelClicked(fragment: PlayerMessageDialogFragment) {
        fragment.dismiss()
        // Exit and close both end up here and report back as the reason.
        callbacks?.onExit(ReasonReport.back)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the view be collected and makes the null checks in play and onOkClicked stop.
        ksPlayerView = null
    }

    private companion object {
        /**
         * The only message type that is sent.
         */
        const val PLAY_DATA_ERROR = 1
    }
}
