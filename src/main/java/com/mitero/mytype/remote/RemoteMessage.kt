/*
 * Holds one message's fields, all nullable with null defaults so partial data still constructs,
 * and exposes its id through IdHolder.
 */
package com.mitero.mytype.remote

data class RemoteMessage(
    override val id: String? = null,
    val created: String? = null,
    val createdEpoch: Long? = null,
    val senderId: String? = null,
    val senderName: String? = null,
    val message: String? = null,

    val conversationId: String? = null
) : IdHolder
