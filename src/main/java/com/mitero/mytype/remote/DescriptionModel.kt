/*
 * Pairs a description type key with an integer value that can be reassigned in place.
 */
package com.mitero.mytype.remote

data class DescriptionModel(
        val key: DescriptionType?,
        var value: Int?
)
