/*
 * Drives one chat conversation: setting id loads its messages (ten generated ones in demo mode,
 * otherwise a page fetched through remote) and hands them as TextMessages to addMessagesListener.
 * conenctToDatabase then follows the conversation in the Firebase Realtime Database and passes
 * each new last message to addMessageListener, while sendMessage posts text and appends the reply
 * to data. The list data is shared by all three paths, and onDataChange compares against its last
 * element to skip repeats. Listeners should be set before id, and id before conenctToDatabase,
 * since the database path is built from id at call time.
 */
package com.mitero.mytype.logic

import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.mitero.baseandroidapp.debug
import com.mitero.baseandroidapp.models.MessageWrapper
import com.mitero.baseandroidapp.util.mutableLiveDataOf
import com.mitero.baseandroidapp.util.send
import com.mitero.mytype.remote.Conversation
import com.mitero.mytype.remote.ConversationFireBase
import com.mitero.mytype.remote.RemoteMessage
import com.mitero.mytype.remote.remote
import it.slyce.messaging.message.MessageSource
import it.slyce.messaging.message.TextMessage
import java.util.Random
import java.util.concurrent.TimeUnit

class ChatViewModel : ViewModel() {

    private var demoMode: Boolean = false
    /**
     * Receives the whole converted list each time data is reassigned; addMessageListener receives
     * single messages from the database listener.
     */
    var addMessagesListener: ((List<TextMessage>) -> Unit)? = null
    var addMessageListener: ((TextMessage) -> Unit)? = null

    /**
     * Each assignment, even of the same value, reloads the conversation, so a listener set
     * afterwards misses a list delivered at once, as in demo mode.
     */
    var id: String? = null
        set(value) {
            field = value
            loadDataFromRemote()
        }

    /**
     * Only reassignment notifies addMessagesListener; add calls on the list do not pass through
     * this setter.
     */
    internal var data: MutableList<RemoteMessage>? = null
        set(value) {
            field = value
            loadData()
        }

    /**
     * Compared with senderId to tell own messages from others; falls back to "0" when no user is
     * stored.
     */
    var myId: String = (if (demoMode) null else userDataStore().user)?.id ?: "0"

    fun loadDataFromRemote() {
        if (demoMode) {
            val data = (0 until 10).map {

                // Odd indexes get sender "0", which matches myId's fallback, so they show as the
                // local user.
                val senderId =
                        if (it % 2 == 1)
                            "0"
                        else
                            "1"

                val now = System.currentTimeMillis()
                // Converting milliseconds to milliseconds leaves the value unchanged, so message 0
                // is 1,000,000 ms before now and message 9 is 100,000 ms before, giving ascending
                // times.
                val offset = TimeUnit.MILLISECONDS.convert(((10 - it) * 100000).toLong(), TimeUnit.MILLISECONDS)
                RemoteMessage(id = it.toString(), createdEpoch = now - offset, senderId = senderId, message = "message: $it")
            }

            this.data = data.toMutableList()
        } else {
            id?.let { id ->
                remote {
                    getMessages(id).send {
                        // Assigning through the setter delivers the page; it is reversed so that
                        // the last element is the one onDataChange compares with the database's
                        // last message.
                        data = it.resultList?.toMutableList()?.apply { reverse() }
                        nextPage = it.nextPage
                    }
                }
            }
        }
    }

    internal var nextPage: String? = null


    private fun loadData() {
        data?.let {
            addMessagesListener?.invoke(it.map { it.toTextMessage() })
        }
    }


    fun sendMessage(text: String) {
        // Blank or whitespace-only text sends nothing.
        if (text.isBlank().not())
            if (demoMode.not()) {
                remote {
                    sendMessage(id!!, MessageWrapper(text)).send {
                        // Appending the reply means that when the database then reports a last
                        // message with the same id, onDataChange skips it instead of showing it
                        // twice.
                        data?.add(it)
                    }
                }
            } else {
                // In demo mode the message gets a random id and no senderId, and it is only
                // stored, not passed to either listener.
                data?.add(RemoteMessage(id = Random().nextInt().toString(), createdEpoch = System.currentTimeMillis(), message = text))
            }
    }

    fun initFirebaseWithAuth() {
        if (!demoMode) {
            FirebaseAuth.getInstance().apply {
                (userDataStore().getFirebaseToken() ?: return).let {
                    signInWithCustomToken(it).addOnCompleteListener { }
                }

                currentUser
            }
        }
    }

    private var databaseReference: DatabaseReference? = null
    private var databaseListener: ValueEventListener? = null

    fun conenctToDatabase() {
        if (demoMode.not()) {
            // The listener of an earlier connect is removed, so one listener follows the conversation.
            onCleared()
            // The path is built from id as it is now; a later change of id does not move this
            // listener.
            databaseReference = FirebaseDatabase.getInstance().getReference("conversations/$id")
            databaseListener = databaseReference?.addValueEventListener(object : ValueEventListener {
                override fun onCancelled(error: DatabaseError) {
                    debug("db error")
                }

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // The snapshot is mapped into a Conversation only to reach its lastMessage;
                    // when the snapshot holds no value, conversation is null and null is passed as
                    // the last message.
                    val conversation: ConversationFireBase? = dataSnapshot.getValue(ConversationFireBase::class.java)
                    Conversation(
                            conversation?.id,
                            conversation?.created,
                            null,
                            conversation?.memberSet,
                            conversation?.lastMessage,
                            null,
                            mutableLiveDataOf(conversation?.blocked),
                            mutableLiveDataOf (conversation?.seenByMe),
                            mutableLiveDataOf (conversation?.mutedByMe))
                            .lastMessage?.apply {
                        // Here id is the message's own id, not the conversation id. The listener
                        // fires on any change to the conversation, so an unchanged last message is
                        // skipped, and so is one that comes before the messages are loaded: the
                        // loaded list holds it.
                        if (data != null && data?.lastOrNull()?.id != id) {
                            // Kept in data so the next change compares against it.
                            data?.add(this)
                            addMessageListener?.invoke(toTextMessage())
                        }
                    }
                }
            })
        }
    }

    fun RemoteMessage.toTextMessage(): TextMessage = let {
        TextMessage().apply {
            text = it.message
            // A message counts as its own when senderId equals myId; it then gets myImageUrl and
            // LOCAL_USER, while others get othersImageUrl, which is null outside demo mode until
            // set.
            avatarUrl =
                    if (myId == it.senderId)
                        myImageUrl
                    else
                        othersImageUrl

            displayName = it.senderName
            source =
                    if (myId == it.senderId)
                        MessageSource.LOCAL_USER
                    else
                        MessageSource.EXTERNAL_USER

            // A missing creation time falls back to the moment of conversion.
            date = it.createdEpoch ?: System.currentTimeMillis()
            userId = it.senderId
        }
    }

    val myImageUrl: String? = if (demoMode) "https://image.ibb.co/bPObNp/gradient_placeholder.png" else userDataStore().user?.profileImage?.vikisUrl

    var othersImageUrl: String? = if (demoMode) "https://image.ibb.co/bPObNp/gradient_placeholder.png" else null

    /**
     * Also called by conenctToDatabase; the reference and listener fields stay set, so a repeat
     * call removes the same listener again.
     */
    override fun onCleared() {
        databaseListener?.let { databaseReference?.removeEventListener(it) }
    }

    fun setSeen() {
        // Does nothing while id is null; the reply is ignored.
        remote { id?.run { setConversationSeen(this).send {} } }
    }
}
