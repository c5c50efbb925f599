/*
 * Shows a bottom-sheet dialog, titled with the other member's name, offering actions on one
 * conversation: delete, open the chat, open the member's profile, toggle read state, toggle
 * favourite, toggle block, or report. Three LiveData flags drive the toggle buttons: each observer
 * resets its button's label and click action whenever its flag emits. The dismiss listener
 * unregisters all three observers. Most actions call a view model or load a fragment and then
 * dismiss the dialog.
 */
package com.mitero.mytype.ui.dialogs

import androidx.lifecycle.Observer
import com.mitero.baseandroidapp.util.observeForeverAndCall
import com.mitero.mytype.MainActivity
import com.mitero.mytype.R
import com.mitero.mytype.logic.ConversationsViewModel
import com.mitero.mytype.logic.ManageContactsViewModel
import com.mitero.mytype.remote.Conversation
import com.mitero.mytype.ui.chat.ChatFragment
import com.mitero.mytype.ui.conversations.getOtherProfile
import com.mitero.mytype.ui.othersprofile.OthersProfileFragment
import com.mitero.mytype.ui.ReportFragment
import com.mitero.mytype.view.showBottomDialog
import kotlinx.android.synthetic.main.dialog_conversation.*

fun MainActivity.showConversationDailog(
        conversation: Conversation,
        conversationsViewModel: ConversationsViewModel,
        contactsViewModel: ManageContactsViewModel){
    // Without another member's profile or a loaded name there is no title, so no dialog is shown
    // at all.
    val user = conversation.memberSet?.getOtherProfile()?:return
    val name = user.name.value?:return

    this.showBottomDialog(layout = R.layout.dialog_conversation, title = name, onCreate = {

        btnDeleteConversation.setOnClickListener {
            conversationsViewModel.deleteConversation(conversation)
            dismiss()
        }

        btnOpenConversation.setOnClickListener {
            // The chat opens with the conversation id and the other member's image URL, which may
            // be null.
            this@showConversationDailog.loadFragment(ChatFragment.getInstance(conversation.id,user.profileImage?.vikisUrl))
            dismiss()
        }

        btnOpenUserProfile.setOnClickListener {
            // A null user id returns early, so nothing loads and the dialog stays open.
            this@showConversationDailog.loadFragment(OthersProfileFragment.getInstance(user.id ?: return@setOnClickListener))
            dismiss()
        }

        val seenObserver = Observer<Boolean> { seen->
            btnMarkRead.setText(if (seen == true) R.string.mark_as_unread else R.string.mark_as_read)
            // The listener is replaced on each emission so a click acts on the latest seen value;
            // a null value counts as unseen, so the click marks the conversation as read.
            btnMarkRead.setOnClickListener {
                if (seen == true)
                    conversationsViewModel.setUnseen(conversation)
                else
                    conversationsViewModel.setSeen(conversation)
                dismiss()
            }
        }
        conversation.seenByMe.observeForever(seenObserver)

        val favouriteObserver = Observer<Boolean> { favourite->
            btnUserFavorit.setText(if (favourite == true) R.string.remove_from_favorites else R.string.add_to_favorites)
            btnUserFavorit.setOnClickListener {
                // A null favourite value counts as not favourite, so the click adds the contact.
                if (favourite == true)
                    contactsViewModel.removeContact(user)
                else
                    contactsViewModel.addContact(user)
                dismiss()
            }
        }
        user.favoritByMe.observeForever(favouriteObserver)

        val blockedObserver = Observer<Boolean> { blocked->
            btnUserBlock.setText(if (blocked == true) R.string.unblock else R.string.block)
            btnUserBlock.setOnClickListener {
                if (blocked == true)
                    contactsViewModel.unblockUser(user)
                else
                    contactsViewModel.blockUser(user)
                dismiss()
            }
        }
        user.blockedByMe.observeForeverAndCall(blockedObserver)
        // The dismissed dialog stops following the flags.
        setOnDismissListener {
            // The exact observer instances must be removed, because a LiveData observer registered
            // with observeForever stays active, holding the dialog's views, until it is removed.
            conversation.seenByMe.removeObserver(seenObserver)
            user.favoritByMe.removeObserver(favouriteObserver)
            user.blockedByMe.removeObserver(blockedObserver)
        }

        btnUserReport.setOnClickListener {
            // As with the profile button, a null user id leaves the dialog open without loading
            // anything.
            this@showConversationDailog.loadFragment(ReportFragment.getInstance(user.id ?: return@setOnClickListener))
            dismiss()
        }

    })
}
