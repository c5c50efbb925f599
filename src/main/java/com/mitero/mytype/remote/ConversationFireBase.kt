/*
 * Holds one conversation with its creation and modification times, members and last message, plus
 * the viewer's own settings for it.
 */
package com.mitero.mytype.remote

import java.util.Date

/**
 * Every property defaults to null, so the class can be built with no arguments.
 */
data class ConversationFireBase(
        override val id: String? = null,
        val created: Date? = null,
        val modified: String? = null,
        val memberSet: List<User>? = null,
        val lastMessage: RemoteMessage? = null,
        //my own conversation settings
        val color: String? = null,
        val blocked: Boolean? = null,
        val seenByMe: Boolean? = null,
        val mutedByMe: Boolean? = null
) : IdHolder
