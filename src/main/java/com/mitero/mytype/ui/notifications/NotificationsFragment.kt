/*
 * Shows notifications from an activity-scoped NotificationsViewModel in a vertical list.
 * onViewCreated subscribes the adapter to notifications, opens the initiator's profile on tap,
 * reorders by unseen on btnSeen, then paints the title gradient once the title has a size.
 * onResume asks the view model to reload notifications each time the screen resumes.
 */
package com.mitero.mytype.ui.notifications

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.util.gradient
import com.mitero.baseandroidapp.util.observeAndCall
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity
import com.mitero.mytype.logic.NotificationsViewModel
import com.mitero.mytype.ui.othersprofile.OthersProfileFragment
import kotlinx.android.synthetic.main.fragment_notifications.view.*

class NotificationsFragment : BaseFragment() {

    private lateinit var notiViewModel: NotificationsViewModel
    override val layoutResId = R.layout.fragment_notifications

    override fun setActionBar() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMainActivity(this)?.let {
            notiViewModel = ViewModelProviders.of(it)[NotificationsViewModel::class.java]

            requireView().rvNotifications.layoutManager = LinearLayoutManager(context, OrientationHelper.VERTICAL, false)
            val adapter = NotificationsAdapter()
            requireView().rvNotifications.adapter = adapter
            // The adapter itself is the observer, tied to viewLifecycleOwner rather than to the
            // fragment.
            observeAndCall(notiViewModel.notifications, viewLifecycleOwner, adapter)
            // Navigation happens only when both the initiator and its id are present, and
            // otherwise the tap does nothing. The initiator's name is passed along with the id.
            adapter.setListener { noti ->
                noti.initiator?.let { initiator ->
                    initiator.id?.let {
                        loadFragment(OthersProfileFragment.getInstance(it, name = initiator.name.value))
                    }
                }
            }
            requireView().btnSeen.setOnClickListener {
                notiViewModel.orderedByUnseen()
            }

            // The gradient needs the title's measured size, so wait for layout if necessary
            if (ViewCompat.isLaidOut(requireView().tvNotificationsTitle) && !requireView().tvNotificationsTitle.isLayoutRequested) {
                requireView().tvNotificationsTitle.gradient(resources.getColor(R.color.gradient_red_start), Color.BLACK)
            } else {
                requireView().tvNotificationsTitle.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // Removing the listener first means the gradient is applied on the first
                        // layout pass only, not on later resizes.
                        view.removeOnLayoutChangeListener(this)
                        requireView().tvNotificationsTitle.gradient(resources.getColor(R.color.gradient_red_start), Color.BLACK)
                    }
                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Depends on notiViewModel having been set in onViewCreated, which runs before onResume.
        with(notiViewModel) {
            loadNotifications()
        }
    }
}
