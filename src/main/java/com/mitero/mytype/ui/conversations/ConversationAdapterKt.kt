@file:JvmName("ConversationAdapterKt")

package com.mitero.mytype.ui.conversations

import com.mitero.mytype.logic.userDataStore
import com.mitero.mytype.remote.User

/**
 * First member other than the current user, or null if there is none.
 */
fun List<User>.getOtherProfile(): User? {
    val me = userDataStore().user?.id
    forEach {
        if (it.id != me) {
            return it
        }
    }
    return null
}
