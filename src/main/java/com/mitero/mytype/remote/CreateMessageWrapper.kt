/*
 * Wraps a single nullable message string in one named field.
 */
package com.mitero.mytype.remote

data class CreateMessageWrapper(
        val message: String?
)
