/*
 * Sends a contact-us message of the type chosen in selectedType through remote, then calls
 * messageSentListener from the send callback; with no type chosen nothing is sent. stringIds lists
 * the types' string resources in the same order as options, so one index picks matching entries in
 * both.
 */
package com.mitero.mytype.logic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mitero.baseandroidapp.util.send
import com.mitero.mytype.remote.ContactUsType
import com.mitero.mytype.remote.ContactUsWrapper
import com.mitero.mytype.remote.remote

class ContactUsViewModel : ViewModel() {
    val options: Array<ContactUsType>
        get() = ContactUsType.values()

    val stringIds: List<Int>
        get() = options.map { it.stringResId }

    var messageSentListener: (() -> Unit)? = null
    val selectedType = MutableLiveData<ContactUsType>()

    fun sendMessage(msg: String) {
        remote { selectedType.value?.apply { sendContacUsMessage(ContactUsWrapper(msg, this)).send(true) { messageSentListener?.invoke() } } }
    }
}
