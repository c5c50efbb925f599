/*
 * Holds the state for another user's profile screen: it loads the user and their images, likes
 * images and sends messages. A message sent before the conversation id is known waits in
 * messageToSend. getConversation then fetches or creates the conversation between the two users
 * and sends the waiting message.
 */
package com.mitero.mytype.logic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mitero.baseandroidapp.models.CommonError
import com.mitero.baseandroidapp.models.MessageWrapper
import com.mitero.baseandroidapp.util.send
import com.mitero.mytype.remote.ConversationGerOrCreateWrapper
import com.mitero.mytype.remote.Image
import com.mitero.mytype.remote.User
import com.mitero.mytype.remote.remote

class OthersProfileViewModel : ViewModel() {
    val profile = MutableLiveData<User>()
    var conversationId: String? = null
    var messageToSend: String? = null
    var messageVisibility = MutableLiveData<Boolean>()
    val images = MutableLiveData<List<Image>>()

    fun loadUserFromRemote(id: String) {
        remote { getUserById(id).send(success = { loadUser(it) }) }
    }

    fun loadUser(user: User) {
        profile.value = user
        conversationId = null
        // Hides the message controls on the current user's own profile. Clearing conversationId
        // above keeps a newly loaded profile from reusing the previous one's conversation.
        messageVisibility.value = user.id != userDataStore().user?.id
        user.id?.let {
            loadImages(it)
        }
    }

    fun loadImages(userId: String) {
        // postValue rather than value, so the list can be set from whatever thread the success
        // callback runs on.
        remote { getUserImages(userId, 10, "").send(success = { images.postValue(it.resultList) }) }

    }


    fun likeImage(img: Image) {
        // A null image id leaves the remote block, so no request is made. likedByMe is set only
        // after the request succeeds.
        remote { likeImageById(img.id ?: return@remote).send(success = { img.likedByMe.value = true }) }

    }


    fun sendMessage(message: String) {
        if (conversationId == null) {
            // no conversation yet: fetch it first, the pending message is sent once it arrives
            getConversation()
            messageToSend = message
        } else {
            remote {
                sendMessage(conversationId!!, MessageWrapper(message)).send(success = { messageToSend = null })
            }
        }
    }


    fun getConversation() {
        remote {
            // Both ids are required. If either is missing, nothing is requested and messageToSend
            // stays pending.
            getConversation(ConversationGerOrCreateWrapper(mutableListOf(userDataStore().user?.id ?: return@remote, profile.value?.id ?: return@remote)))
                .send(error = { onConversationError(it) },
                        success = {
                            conversationId = it.id
                            messageToSend?.let {
                                // conversationId is set by now, so this call takes the direct-send
                                // branch, which clears messageToSend on success.
                                sendMessage(it)
                            }
                        })
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onConversationError(error: CommonError) {

    }

}
