/*
 * Shows the user's conversations in a vertical list that is filled from a view model's observed
 * conversations and refreshed by a fetch started once the view exists. Tapping an item opens a
 * chat screen with the conversation id and the other member's profile image URL. Long-pressing an
 * item opens a dialog that receives both the conversations and the contacts view models.
 */
package com.mitero.mytype.ui.conversations

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity
import com.mitero.mytype.logic.ConversationsViewModel
import com.mitero.mytype.logic.ManageContactsViewModel
import com.mitero.mytype.ui.chat.ChatFragment
import com.mitero.mytype.ui.dialogs.showConversationDailog

class ConversationsFragment : BaseFragment() {
    private lateinit var conversationsViewModel: ConversationsViewModel
    private lateinit var manageContactsViewModel: ManageContactsViewModel
    override val layoutResId = R.layout.fragment_converstaions
    override val canBeAddedAgain: Boolean = false
    override val isRootFragment: Boolean = true
    override fun setActionBar() {
        getMainActivity(this)?.title = getString(R.string.conversations)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The block runs only when the main activity is found; otherwise no view model, adapter or
        // fetch is set up.
        getMainActivity(this)?.run {
            // The contacts view model is scoped to the activity, so other screens of that activity
            // share it, while the conversations view model is scoped to this fragment.
            manageContactsViewModel =
                ViewModelProviders.of(this).get(ManageContactsViewModel::class.java)
            conversationsViewModel =
                ViewModelProviders.of(this@ConversationsFragment).get(ConversationsViewModel::class.java)

            val adapter = ConversationAdapter()
            this@ConversationsFragment.view!!.findViewById<RecyclerView>(R.id.rvConversations).layoutManager =
                LinearLayoutManager(this@ConversationsFragment.context, LinearLayoutManager.VERTICAL, false)
            this@ConversationsFragment.view!!.findViewById<RecyclerView>(R.id.rvConversations).adapter = adapter
            // Observing with the view lifecycle owner stops updates once the view is destroyed, so
            // the adapter is not fed after that.
            conversationsViewModel.conversations.observe(
                this@ConversationsFragment.viewLifecycleOwner,
                { adapter.setData(it) })
            adapter.setListener {
                this@ConversationsFragment.loadFragment(ChatFragment.getInstance(it.id,it.memberSet?.getOtherProfile()?.profileImage?.vikisUrl))
            }
            adapter.setLongClickListener { item, _ ->
                getMainActivity(this@ConversationsFragment)?.showConversationDailog(
                    item,
                    conversationsViewModel,
                    manageContactsViewModel
                )
                true
            }
            // The fetch is requested after the observer is attached, so its result reaches the
            // adapter.
            conversationsViewModel.getConversations()

        }
    }

    override fun onResume() {
        super.onResume()
        getMainActivity(this)?.title = getString(R.string.conversations)
    }
}
