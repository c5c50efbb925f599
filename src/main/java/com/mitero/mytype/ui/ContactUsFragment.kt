/*
 * Shows a contact form with a spinner of message types, a message box and a send button, all
 * backed by ContactUsViewModel. Picking a spinner item writes it to the view model's selectedType,
 * and pressing send passes non-blank text to sendMessage. Once messageSentListener is invoked, the
 * screen is popped. While the fragment is resumed, the window's soft input mode is switched to pan
 * and is restored on pause.
 */
package com.mitero.mytype.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.ViewModelProviders
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.logic.addBasicAdapter
import com.mitero.baseandroidapp.util.getTextString
import com.mitero.baseandroidapp.util.postDelayed
import com.mitero.mytype.R
import com.mitero.mytype.mainActivity
import com.mitero.mytype.logic.ContactUsViewModel

class ContactUsFragment: BaseFragment() {
    private lateinit var contactUsViewModel: ContactUsViewModel

    override val canBeAddedAgain = false
    override val layoutResId = R.layout.fragment_report

    override fun setActionBar() {
        mainActivity?.title = getString(R.string.contact_us)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment through ViewModelProviders.of(this).
        contactUsViewModel = ViewModelProviders.of(this).get(ContactUsViewModel::class.java)
        requireView().findViewById<AppCompatSpinner>(R.id.tvType).apply {
            // Labels come from each option's stringResId; the selection callback ignores its first
            // two arguments and keeps only the item.
            addBasicAdapter(contactUsViewModel.options, {
                getString(it.stringResId)
            }, { _, _, item ->
                contactUsViewModel.selectedType.value = item
            })
        }
        requireView().findViewById<Button>(R.id.btnSend).setOnClickListener {
            val message = requireView().findViewById<EditText>(R.id.etMessage).getTextString()
            // Whitespace-only input is dropped, but the untrimmed text is what gets sent.
            if(message.trim().isNotEmpty()) contactUsViewModel.sendMessage(message)
        }
        // When invoked, this presses back through the activity, closing the form.
        contactUsViewModel.messageSentListener = {
            mainActivity?.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // The current mode is saved and then replaced only after 100 ms, not at the moment of
        // resume.
        postDelayed(100L) {
            originalMode = activity?.window?.attributes?.softInputMode
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    /**
     * Stays null until the delayed block in onResume has run; onPause restores the mode only when
     * this holds a value.
     */
    private var originalMode: Int? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    override fun onPause() {
        super.onPause()
        originalMode?.let {
            activity?.window?.setSoftInputMode(it)
        }
    }

    companion object {
        fun getInstance() = ContactUsFragment()
    }
}
