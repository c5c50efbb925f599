/*
 * Request body carrying a nullable list of string identifiers.
 */
package com.mitero.mytype.remote

data class IdsWrapper(
    val ids: List<String>?
)
