/*
 * Keeps two observable lists of users, blocked users and favorite contacts, and updates them after
 * remote calls succeed. Each public action runs inside remote(), skips a user whose id is null,
 * sends a request and, in the send callback, calls the matching internal on… handler. Each handler
 * sets the passed user's blockedByMe or favoritByMe flag, adds or removes the list entry with the
 * same id, and then passes the user to userMerger.onChanged. The load methods replace a list
 * wholesale and mark every loaded user's flag true.
 */
package com.mitero.mytype.logic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.mitero.baseandroidapp.util.addItemAndCopy
import com.mitero.baseandroidapp.util.getItemOrNull
import com.mitero.baseandroidapp.util.removeItemAndCopy
import com.mitero.baseandroidapp.util.send
import com.mitero.mytype.remote.remote
import com.mitero.mytype.remote.User

/******************************************************************************************************************
 **
 ** Controller
 **
 ******************************************************************************************************************/
class ManageContactsViewModel : ViewModel()
{
    // ---------------------------------------------------------------------------------------------------------------------
    //
    // members
    //
    // ---------------------------------------------------------------------------------------------------------------------
    val blockList = MutableLiveData<List<User>>()
    /**
     * Both lists hold no value until a load method runs, so before that the handlers find no entry
     * with a matching id.
     */
    val contactList = MutableLiveData<List<User>>()

    // ---------------------------------------------------------------------------------------------------------------------
    //
    // public handling
    //
    // ---------------------------------------------------------------------------------------------------------------------
    fun loadBlockList()
    {
        remote() {
            myBlockedUsers().send() { result ->
                blockList.value = result.resultList
                // Every returned user is flagged as blocked; a null resultList sets the list value
                // to null and flags nothing.
                result.resultList?.forEach { it.blockedByMe.postValue(true) }
            }
        }
    }
    fun loadContactList()
    {
        remote() {
            myFavoriteUsers().send() { result ->
                contactList.value = result.resultList
                result.resultList?.forEach { it.favoritByMe.postValue(true) }
            }
        }
    }
    fun blockUser(user: User)
    {
        remote() {
            // users without an id are skipped
            user.id?.let { id ->
                this.blockUser(id).send() { onUserBlocked(user) }
            }
        }
    }
    // ---------------------------------------------------------------------------------------------------------------------
    //
    // internal handling
    //
    // ---------------------------------------------------------------------------------------------------------------------
    internal fun onUserBlocked(user: User)
    {
        // Entries are matched by id, not by object identity, so the list may hold a different User
        // instance than the one passed in.
        val blockedUser = blockList.value?.filter { it.id==user.id }?.getItemOrNull(0)
        user.blockedByMe.value = true

        // Adds only when no entry with this id exists, so blocking the same user twice leaves one
        // entry.
        if (blockedUser==null) { blockList.addItemAndCopy(user) }

        // userMerger receives the user only after its flag has been set.
        userMerger.onChanged(user)
    }
    fun unblockUser(user: User)
    {
        remote() {
            // As in blockUser, a null id sends nothing and onUserUnblocked is never called.
            user.id?.let { id ->
                this.unblockUser(id).send() { onUserUnblocked(user) }
            }
        }
    }
    internal fun onUserUnblocked(user: User)
    {
        val blockedUser = blockList.value?.filter { it.id==user.id }?.getItemOrNull(0)
        user.blockedByMe.value = false

        // Both the passed user and the list's own entry are cleared, because they may be separate
        // objects sharing an id.
        if (blockedUser!=null)
        {
            blockedUser.blockedByMe.value = false
            blockList.removeItemAndCopy(blockedUser)
        }

        userMerger.onChanged(user)
    }
    fun removeContact(user: User)
    {
        remote() {
            user.id?.let { id ->
                removeUserFromFavorites(id).send() { onContactRemoved(user) }
            }
        }
    }
    internal fun onContactRemoved(user: User)
    {
        val contact = contactList.value?.filter { it.id==user.id }?.getItemOrNull(0)
        user.favoritByMe.value = false

        // The contact found by id may be a separate object from the passed user, so its flag is
        // cleared as well before removal.
        if (contact!=null)
        {
            contact.favoritByMe.value = false
            contactList.removeItemAndCopy(contact)
        }

        userMerger.onChanged(user)
    }

    fun addContact(user: User)
    {
        remote() {
            user.id?.let { id ->
                addUserToFavorites(id).send() { onContactAdded(user) }
            }
        }
    }
    internal fun onContactAdded(user: User)
    {
        val contact = contactList.value?.filter { it.id==user.id }?.getItemOrNull(0)
        user.favoritByMe.value = true

        // Adds only when no entry with this id exists, so adding the same contact twice leaves one
        // entry.
        if (contact==null) { contactList.addItemAndCopy(user) }

        userMerger.onChanged(user)
    }
}
