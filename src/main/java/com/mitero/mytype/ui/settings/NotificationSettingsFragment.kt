/*
 * Shows the user's notification settings as a vertical list and updates the disabled types
 * whenever the screen stops. The user model is taken from the activity, so it is shared with other
 * screens. The notification model belongs to this fragment. The user data is passed to the
 * notification model, and the model's settings list then fills the adapter.
 */
package com.mitero.mytype.ui.settings

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.util.addVerticalLayoutManager
import com.mitero.baseandroidapp.util.observeAndCall
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity
import com.mitero.mytype.logic.NotificationSettingsViewModel
import com.mitero.mytype.logic.UserViewModel

class NotificationSettingsFragment : BaseFragment() {

    override val layoutResId: Int = R.layout.fragment_noti_settings

    override fun setActionBar() {
        getMainActivity(this)?.setTitle(getString(R.string.notification_settings))
    }

    private lateinit var userSettingsViewModel: UserViewModel
    private lateinit var notiSettingsViewModel: NotificationSettingsViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This model is created before the activity check, so onStop can use it even when no main
        // activity is found and the list is never set up.
        notiSettingsViewModel = ViewModelProviders.of(this).get(NotificationSettingsViewModel::class.java)
        getMainActivity(this)?.let { activity ->
            userSettingsViewModel = ViewModelProviders.of(activity).get(UserViewModel::class.java)
            observeAndCall(userSettingsViewModel.user, this, notiSettingsViewModel)
            val adapter = NotiSettingsAdapter()
            requireView().findViewById<RecyclerView>(R.id.rvNotiSettings).apply {
                addVerticalLayoutManager()
                this.adapter = adapter
            }
            observeAndCall(notiSettingsViewModel.notificationSettings, this) {
                adapter.setData(it)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // This runs on every stop, including when the app goes to the background, so changes made
        // in the list are applied even if the user stays on this screen.
        notiSettingsViewModel.updateDisabledTypes()
    }
}
