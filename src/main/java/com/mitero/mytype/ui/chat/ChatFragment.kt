/*
 * Runs a chat screen. It copies the conversation id and the other user's image URL from the
 * arguments into ChatViewModel, then configures the embedded SlyceMessagingFragment. Messages
 * arriving from the view model go to the messaging fragment through two listener lambdas. Text the
 * user types goes back through sendMessage. The lifecycle drives the view model: Firebase setup in
 * onStart, the database connection in onResume and setSeen in onStop, so the view model must be
 * assigned in onViewCreated before any of them runs.
 */
package com.mitero.mytype.ui.chat

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.auth.FirebaseAuth
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.util.ifContainsKey
import com.mitero.baseandroidapp.util.ifContainsString
import com.mitero.mytype.R
import com.mitero.mytype.logic.ChatViewModel
import com.mitero.mytype.ui.othersprofile.OthersProfileFragment
import it.slyce.messaging.SlyceMessagingFragment
import it.slyce.messaging.listeners.UserClicksAvatarPictureListener
import it.slyce.messaging.listeners.UserSendsMessageListener

class ChatFragment : BaseFragment() {
    private lateinit var chatViewModel: ChatViewModel
    private var mAuth: FirebaseAuth? = null

    /**
     * Stays null if the container holds no SlyceMessagingFragment, and then every chat?. call
     * below does nothing.
     */
    var chat: SlyceMessagingFragment? = null

    override val layoutResId: Int = R.layout.fragment_chat

    companion object {
        private const val KEY_CONV_ID = "id"
        private const val KEY_OTHER_IMAGE = "image"

        /**
         * Either value may be null. Both keys are still written to the bundle, so reading code
         * must cope with null entries.
         */
        fun getInstance(
            id: String?,
            othersImageUrl: String?
        ): ChatFragment {
            return ChatFragment().apply {
                arguments = bundleOf(
                    KEY_CONV_ID to id,
                    KEY_OTHER_IMAGE to othersImageUrl
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chatViewModel = ViewModelProviders.of(this).get(ChatViewModel::class.java)
        chat =
            childFragmentManager.findFragmentById(R.id.fragmentChat) as? SlyceMessagingFragment
        // The conversation id is copied only when the key is present, so the view model's previous
        // id stays when it is absent.
        arguments?.let { arg ->
            arg.ifContainsKey(KEY_CONV_ID) {
                chatViewModel.id = getString(KEY_CONV_ID)
            }
        }
        arguments?.let { arg ->
            arg.ifContainsString(KEY_OTHER_IMAGE) { othersImageUrl ->
                chatViewModel.othersImageUrl = othersImageUrl
            }
        }

        chat?.apply {
            setStyle(R.style.Messages)
            setPictureButtonVisible(false)
            setSendButton(R.drawable.send_message)
            // The current user's avatar and id become the defaults, so the messaging fragment can
            // tell the user's own messages from the other person's.
            setDefaultAvatarUrl(chatViewModel.myImageUrl)
            setDefaultUserId(chatViewModel.myId)
            setUserClicksAvatarPictureListener(object : UserClicksAvatarPictureListener {
                override fun userClicksAvatarPhoto(userId: String) {
                    // Tapping any avatar opens that user's profile by the id the messaging
                    // fragment reports.
                    loadFragment(OthersProfileFragment.getInstance(userId))
                }
            })
        }

        // Both lambdas read chat at call time, so messages that arrive while chat is null are
        // dropped.
        chatViewModel.addMessageListener = { chat?.addNewMessage(it) }
        chatViewModel.addMessagesListener = { chat?.addNewMessages(it, null) }
        chat?.apply {
            setOnSendMessageListener(object : UserSendsMessageListener {
                override fun onUserSendsMediaMessage(imageUri: Uri?) {}

                override fun onUserSendsTextMessage(message: String?) {
                    // A null text message is ignored and never reaches sendMessage.
                    message?.let {
                        chatViewModel.sendMessage(it)
                    }
                }
            })
        }
    }

    override fun setActionBar() {
    }

    /**
     * onStart always runs before onResume, so initFirebaseWithAuth is called before
     * conenctToDatabase on each start.
     */
    override fun onStart() {
        super.onStart()
        chatViewModel.initFirebaseWithAuth()
    }

    override fun onResume() {
        super.onResume()
        chatViewModel.conenctToDatabase()
    }

    /**
     * Marking the conversation seen on stop covers both leaving the screen and the app going to
     * the background.
     */
    override fun onStop() {
        super.onStop()
        chatViewModel.setSeen()

    }
}
