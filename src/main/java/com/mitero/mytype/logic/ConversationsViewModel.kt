/*
 * Keeps the user's conversation list in LiveData and sends remote calls that load it, mark one
 * conversation seen or unseen, or leave one. Local state is changed only inside the callback given
 * to send, so the screen reflects a change only once that callback runs. Any action on a
 * conversation whose id is null does nothing.
 */
package com.mitero.mytype.logic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mitero.baseandroidapp.util.removeItemAndCopy
import com.mitero.baseandroidapp.util.send
import com.mitero.mytype.remote.Conversation
import com.mitero.mytype.remote.ConversationIdsWrapper
import com.mitero.mytype.remote.remote

class ConversationsViewModel : ViewModel() {
    val conversations = MutableLiveData<List<Conversation>>()

    fun getConversations() {
        remote {
            send(myConversations()) {
                conversations.value = it.resultList
            }
        }
    }

    /**
     * Flips the conversation's own seenByMe LiveData, so observers of that conversation update
     * without reloading the list.
     */
    fun setUnseen(conversation: Conversation) {
        remote {
            conversation.id?.let { id ->
                send(setConversationUnseen(id)) {
                    conversation.seenByMe.value = false
                }
            }
        }
    }

    fun setSeen(conversation: Conversation) {
        remote {
            conversation.id?.let { id ->
                send(setConversationSeen(id)) {
                    conversation.seenByMe.value = true
                }
            }
        }
    }

    /**
     * Deleting means leaving the conversation: its id is wrapped as a one-element list for the
     * leave call, and on callback the item is removed from the shown list.
     */
    fun deleteConversation(conversation: Conversation) {
        remote {
            conversation.id?.let { id ->
                send(leaveConversations(ConversationIdsWrapper(mutableListOf(id)))){
                    conversations.removeItemAndCopy(conversation)
                }
            }
        }
    }

    fun saveConversation(conversation: Conversation){

    }
}
