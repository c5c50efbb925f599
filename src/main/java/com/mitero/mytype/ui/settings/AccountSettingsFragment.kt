/*
 * Account settings screen that shares the activity-scoped UserViewModel, so the same user object
 * is seen by other fragments of that activity. It shows the user's email and name and lets the
 * name be edited through a text dialog. Reset-password and contact buttons open other fragments,
 * and updateUser is called whenever the screen stops.
 */
package com.mitero.mytype.ui.settings

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.util.observeAndCall
import com.mitero.mytype.R
import com.mitero.mytype.mainActivity
import com.mitero.mytype.logic.UserViewModel
import com.mitero.mytype.ui.ContactUsFragment
import com.mitero.mytype.ui.login.ResetPasswordFragment
import com.mitero.mytype.view.showTextInputDialog

class AccountSettingsFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated only when mainActivity is non-null, and onStop reads it, so it
     * must be set by then.
     */
    private lateinit var userViewModel: UserViewModel
    override val layoutResId = R.layout.fragment_account_settings

    override fun setActionBar() {
        mainActivity?.setTitle(getString(R.string.account_settings))
    }

    override fun onStop() {
        super.onStop()
        userViewModel.updateUser()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity?.let { ma ->
            userViewModel = ViewModelProviders.of(ma)
                .get(UserViewModel::class.java)

            // Runs for each user value, and a null user clears the email.
            userViewModel.user.observeAndCall(viewLifecycleOwner) {
                requireView().findViewById<TextView>(R.id.tvEmail).text = it?.email
                // The name is itself observable, so each user value adds its own name observer,
                // tied to the view lifecycle.
                it?.name?.observeAndCall(viewLifecycleOwner) {
                    requireView().findViewById<TextView>(R.id.tvUsername).text = it
                }
            }

            requireView().findViewById<Button>(R.id.btnChangeUsername).setOnClickListener {
                activity?.showTextInputDialog(
                    getString(R.string.username)
                ) {
                    // Writes straight into the shared user's name holder, which the name observer
                    // then shows. Nothing happens if the user or the name is null.
                    userViewModel.user.value?.name?.value = it
                }
            }

            requireView().findViewById<Button>(R.id.btnResetPassword).setOnClickListener {
                loadFragment(ResetPasswordFragment())
            }

            requireView().findViewById<Button>(R.id.btnContactUs).setOnClickListener {
                loadFragment(ContactUsFragment())
            }
        }
    }
}
