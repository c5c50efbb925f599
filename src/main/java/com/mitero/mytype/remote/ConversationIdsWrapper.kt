/*
 * Wraps a nullable list of conversation id strings in one field.
 */
package com.mitero.mytype.remote

data class ConversationIdsWrapper(
        val conversationIds: List<String>?
)
