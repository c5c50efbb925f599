/*
 * Shows the blocked-users page. It loads the block list through an activity-scoped view model and
 * passes each new list to a BlockAdapter. Icon taps become block or unblock requests on that same
 * view model.
 */
package com.mitero.mytype.ui.managecontacts

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.util.addVerticalLayoutManager
import com.mitero.baseandroidapp.util.observeAndCall
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity
import com.mitero.mytype.logic.ManageContactsViewModel

class ManageBlockedFragment : BaseFragment() {

    private lateinit var manageContactsViewModel: ManageContactsViewModel

    override val layoutResId: Int = R.layout.fragment_fab_block_list

    override fun onStart() {
        super.onStart()
        // Runs after onViewCreated has set the view model, and reloads the list each time the
        // fragment starts.
        manageContactsViewModel.loadBlockList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        manageContactsViewModel = getMainActivity()?.run {
            // Scoped to the main activity, so this fragment shares one instance with other callers
            // on that activity.
            ViewModelProviders.of(this).get(ManageContactsViewModel::class.java)
        } ?: return
        val adapter = BlockAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            addVerticalLayoutManager()
            this.adapter = adapter
        }
        manageContactsViewModel.blockList.observeAndCall(viewLifecycleOwner) {
            adapter.setData(it)
        }
        // A user whose blockedByMe is true is unblocked; false or null leads to blockUser.
        adapter.actionListener = {
            if (it.blockedByMe.value == true)
                manageContactsViewModel.unblockUser(it) else
                manageContactsViewModel.blockUser(it)
        }
    }

    override fun setActionBar() {

    }
}
