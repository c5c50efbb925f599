/*
 * Holds a nullable id and name, and exposes the id through IdHolder.
 */
package com.mitero.mytype.remote

data class Statistics(
    override val id: String? = null,
    val name: String? = null
) : IdHolder
