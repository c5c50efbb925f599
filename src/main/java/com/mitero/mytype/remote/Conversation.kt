/*
 * Describes a conversation by id, creation time, members, last message and color. Its blocked,
 * seen and muted flags each get a fresh MutableLiveData whose value stays null until it is set.
 */
package com.mitero.mytype.remote

import androidx.lifecycle.MutableLiveData

import java.util.Date

data class Conversation(
    override val id: String? = null,
    val created: Date? = null,
    val modified: String? = null,
    val memberSet: List<User>? = null,
    val lastMessage: RemoteMessage? = null,
    val color: String? = null,
    val blocked: MutableLiveData<Boolean> = MutableLiveData(),
    val seenByMe: MutableLiveData<Boolean> = MutableLiveData(),
    val mutedByMe: MutableLiveData<Boolean> = MutableLiveData()
) : IdHolder
