/*
 * Wraps a nullable list of member strings in one named field.
 */
package com.mitero.mytype.remote

data class ConversationGerOrCreateWrapper(
        val memberSet: List<String>?
)
