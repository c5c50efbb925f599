/*
 * Hosts the feed screen. It binds a FeedAdapter to the activity-scoped FeedViewModel, sends the
 * adapter's clicks to profile navigation and next-page loading, then starts the first load.
 * Opening a profile names the row's title and image views for a shared-element transition into
 * OthersProfileFragment.
 */
package com.mitero.mytype.ui.feed

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.util.observeAndCall
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity
import com.mitero.mytype.logic.FeedViewModel
import com.mitero.mytype.logic.UserViewModel
import com.mitero.mytype.logic.userMerger
import com.mitero.mytype.remote.User
import com.mitero.mytype.ui.othersprofile.OthersProfileFragment

import kotlin.collections.listOf

class FeedFragment : BaseFragment() {
    override val layoutResId: Int = R.layout.fragment_feed

    override val isRootFragment: Boolean = true

    override fun setActionBar() {
        getMainActivity(this)?.setTitle(getString(R.string.app_name))
    }

    private var userViewModel: UserViewModel? = null

    private lateinit var feedViewModel: FeedViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Both view models are scoped to the main activity. Without an activity the method returns
        // early, and feedViewModel stays uninitialized.
        userViewModel = ViewModelProviders.of(getMainActivity(this) ?: return).get(UserViewModel::class.java)
        feedViewModel = ViewModelProviders.of(getMainActivity(this) ?: return).get(FeedViewModel::class.java)
        userMerger.addDestinationList(feedViewModel.feedItems)
        val feedAdapter = FeedAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = feedAdapter
        // The observer is attached before loadInitialData, so the adapter is already observing
        // when the first page arrives.
        feedViewModel.feedItems.observeAndCall(this, feedAdapter)
        // A profile-button tap and a row tap both open the profile with the same animation.
        feedAdapter.viewProfileListener = { user, view ->
            openProfileWithAnimation(view, user)
        }
        feedAdapter.listenerWithView = { view, item->
            openProfileWithAnimation(view, item)
        }
        // The load-more row triggers loadNextPage, and the results reach the adapter through the
        // same feedItems observer.
        feedAdapter.loadMoreListener = {
            feedViewModel.loadNextPage()
        }
        feedViewModel.loadInitialData()
    }

    override val canBeAddedAgain: Boolean = false

    private fun openProfileWithAnimation(view: View, user: User?) {
        // Does nothing for a null user. A null id stops navigation only after the transition names
        // are already set.
        user?.let {
            // Shared-element transitions pair views by transitionName, so these two views get
            // fixed names from string resources.
            view.findViewById<TextView>(R.id.tvName).transitionName = getString(R.string.transaction_name)
            view.findViewById<RecyclerView>(R.id.rvImages).transitionName = getString(R.string.transaction_imageviewer)
            // The id, images and nameAndAge values are read at tap time and handed to the new
            // fragment.
            getMainActivity(this)?.loadFragment(
                    OthersProfileFragment.getInstance(user.id ?: return@let, user.images.value, user.nameAndAge.value),
                    sharedElements = listOf(view.findViewById<TextView>(R.id.tvName), view.findViewById<RecyclerView>(R.id.rvImages)))
        }
    }
}
