/*
 * Shows a form for reporting one user: a spinner of report types, a message box and a send button,
 * all backed by ReportViewModel. getInstance puts the user id in the arguments, and onViewCreated
 * copies it to the view model before wiring the views. While resumed, the window uses adjust-pan
 * input mode, and onPause puts back the mode saved when it was switched.
 */
package com.mitero.mytype.ui

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.logic.addBasicAdapter
import com.mitero.baseandroidapp.util.getTextString
import com.mitero.baseandroidapp.util.postDelayed
import com.mitero.mytype.R
import com.mitero.mytype.mainActivity
import com.mitero.mytype.logic.ReportViewModel

/**
 * Reports the user whose id getInstance got, with the same layout as ContactUsFragment.
 */
class ReportFragment : BaseFragment() {
    private lateinit var reportViewModel: ReportViewModel

    override val canBeAddedAgain = false
    override val layoutResId = R.layout.fragment_report

    override fun setActionBar() {
        mainActivity?.title = getString(R.string.report)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reportViewModel = ViewModelProviders.of(this).get(ReportViewModel::class.java)
        // Null when the fragment was created without getInstance.
        reportViewModel.userId = arguments?.getString(KEY_USER_ID)
        requireView().findViewById<AppCompatSpinner>(R.id.tvType).apply {
            // Labels come from each option's stringResId; picking one writes it to selectedType.
            addBasicAdapter(reportViewModel.options, {
                getString(it.stringResId)
            }, { _, _, item ->
                reportViewModel.selectedType.value = item
            })
        }
        requireView().findViewById<Button>(R.id.btnSend).setOnClickListener {
            val message = requireView().findViewById<EditText>(R.id.etMessage).getTextString()
            // Whitespace-only text is not sent, but non-blank text goes out untrimmed.
            if (message.trim().isNotEmpty()) reportViewModel.sendMessage(message)
        }
        // Once the view model reports the message sent, the screen closes through back navigation.
        reportViewModel.onSentListener = {
            mainActivity?.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        postDelayed(100L) {
            // Saved before being replaced so that onPause can restore it.
            originalMode = activity?.window?.attributes?.softInputMode
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    private var originalMode: Int? = null

    override fun onPause() {
        super.onPause()
        // Nothing is restored while originalMode is still null.
        originalMode?.let {
            activity?.window?.setSoftInputMode(it)
        }
    }

    companion object {
        private const val KEY_USER_ID = "userId"

        fun getInstance(userId: String) = ReportFragment().apply {
            arguments = bundleOf(KEY_USER_ID to userId)
        }
    }
}
