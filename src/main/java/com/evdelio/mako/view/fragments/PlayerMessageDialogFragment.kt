/*
 * Shows a message dialog with a title and OK, exit and close buttons. The title and message type
 * are passed in the arguments bundle that newInstance builds, and the framework keeps that bundle
 * when the dialog is recreated. The dialog never dismisses itself: the hosting fragment must do
 * that in its listener methods.
 */
package com.evdelio.mako.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.evdelio.mako.databinding.ErrorMessageBinding
import com.evdelio.mako.utils.Callbacks

/**
 * Player message with OK and exit; the clicks go to the parent fragment.
 */
class PlayerMessageDialogFragment : DialogFragment() {

    /**
     * Looked up on each click. If the parent is missing or does not implement the interface, the
     * click does nothing and the dialog stays open.
     */
    private val listener get() = parentFragment as? Callbacks.PlayerDialogMessageOnClickListener
    /**
     * 0 when there are no arguments or the key is missing.
     */
    private val messageType get() = arguments?.getInt(MESSAGE_TYPE) ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ErrorMessageBinding.inflate(inflater, container, false)
        binding.title.text = arguments?.getString(TITLE)
        binding.okBtn.setOnClickListener { listener?.onOkClicked(this, messageType) }
        binding.exitBtn.setOnClickListener { listener?.onCancelClicked(this) }
        // Close behaves exactly like exit.
        binding.closeBtn.setOnClickListener { listener?.onCancelClicked(this) }
        return binding.root
    }

    companion object {
        private const val TITLE = "title"
        private const val MESSAGE_TYPE = "messageType"

        fun newInstance(title: String, messageType: Int) = PlayerMessageDialogFragment().apply {
            arguments = bundleOf(TITLE to title, MESSAGE_TYPE to messageType)
        }
    }
}
