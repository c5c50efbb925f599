/*
 * This root settings screen shows either the premium section or an upgrade banner, depending on
 * the user's premium flag, and its rows open sub-screens. The user model is taken from the
 * activity, so the same user and logout state are shared with other screens. All wiring happens
 * only when getMainActivity returns an activity; otherwise no row responds to taps.
 */
package com.mitero.mytype.ui.settings

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.util.observeAndCall
import com.mitero.baseandroidapp.views.visibleOrGone
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity
import com.mitero.mytype.logic.UserViewModel
import com.mitero.mytype.ui.ContactUsFragment
import com.mitero.mytype.ui.managecontacts.ManageContactsFragment
import com.mitero.mytype.ui.policies.PoliciesFragment
import com.mitero.mytype.ui.vip.VipFragment

class SettingsFragment : BaseFragment() {

    override val layoutResId: Int = R.layout.fragment_settings
    override val isRootFragment: Boolean = true
    override val canBeAddedAgain: Boolean = false

    override fun setActionBar() {
        getMainActivity(this)?.setTitle(getString(R.string.settings))
    }

    lateinit var userViewModel: UserViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMainActivity(this)?.let { mainActivity ->
            userViewModel = ViewModelProviders.of(mainActivity).get(UserViewModel::class.java)
            // Each new user value starts observing that user's premium flag under this fragment's
            // lifecycle. A null user or a null flag leaves the views unchanged here.
            observeAndCall(userViewModel.user, this) {
                it?.premium?.let {
                    observeAndCall(it, this) {
                        // Both checks compare against a nullable value: true shows the premium
                        // group and hides the banner, false does the opposite, and null hides
                        // both.
                        requireView().findViewById<LinearLayout>(R.id.groupPremium).visibleOrGone(it == true)
                        requireView().findViewById<Button>(R.id.btnPremiumBanner).visibleOrGone(it == false)
                    }
                }
            }
            requireView().findViewById<Button>(R.id.btnPremiumBanner).setOnClickListener {
                loadFragment(VipFragment())
            }
            requireView().findViewById<LinearLayout>(R.id.btnManageContacts).setOnClickListener {
                loadFragment(ManageContactsFragment())
            }
            requireView().findViewById<LinearLayout>(R.id.btnContactUs).setOnClickListener {
                loadFragment(ContactUsFragment())
            }
            requireView().findViewById<LinearLayout>(R.id.btnPolicies).setOnClickListener {
                loadFragment(PoliciesFragment())
            }
            requireView().findViewById<LinearLayout>(R.id.btnAccountSettings).setOnClickListener {
                loadFragment(AccountSettingsFragment())
            }
            requireView().findViewById<LinearLayout>(R.id.btnNotificationSettings).setOnClickListener {
                loadFragment(NotificationSettingsFragment())
            }
            requireView().findViewById<LinearLayout>(R.id.btnLogout).setOnClickListener {
                // Logout is left to the shared user model; this screen does not navigate away by
                // itself.
                userViewModel.logout()
            }
        }
    }
}
