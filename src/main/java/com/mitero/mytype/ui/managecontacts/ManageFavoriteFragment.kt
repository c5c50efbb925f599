/*
 * Shows the user list from an activity-scoped ManageContactsViewModel and lets a row tap toggle
 * that user's favourite state. onViewCreated wires contactList into a FavoriteAdapter and routes
 * taps to removeContact or addContact, and onStart asks the view model to reload the list on every
 * start.
 */
package com.mitero.mytype.ui.managecontacts

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.util.addVerticalLayoutManager
import com.mitero.baseandroidapp.util.observeAndCall
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity
import com.mitero.mytype.logic.ManageContactsViewModel
import com.mitero.mytype.remote.User
import kotlinx.android.synthetic.main.fragment_fab_block_list.view.*

/**
 * Favorite List
 */
class ManageFavoriteFragment : BaseFragment() {

    private lateinit var manageContactsViewModel: ManageContactsViewModel
    override val layoutResId = R.layout.fragment_fab_block_list

    override fun onStart() {
        super.onStart()
        // Relies on onViewCreated having assigned the view model, which the fragment lifecycle
        // runs before onStart.
        manageContactsViewModel.loadContactList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMainActivity(this)?.let {
            // Scoped to the activity, so other fragments that ask the same activity for this view
            // model share this instance and its contactList.
            manageContactsViewModel = ViewModelProviders.of(it)[ManageContactsViewModel::class.java]
            val adapter = FavoriteAdapter()
            requireView().recyclerView.addVerticalLayoutManager()
            requireView().recyclerView.adapter = adapter

            val contactObserver: (List<User>?) -> Unit = {
                adapter.setData(it)
            }
            // The subscription is tied to viewLifecycleOwner rather than to the fragment itself.
            observeAndCall(manageContactsViewModel.contactList, viewLifecycleOwner, contactObserver)
            adapter.actionListener = {
                if (it.favoritByMe.value == true) {
                    manageContactsViewModel.removeContact(it)
                } else {
                    manageContactsViewModel.addContact(it)
                }
            }
        }

    }

    override fun setActionBar() {
    }
}
