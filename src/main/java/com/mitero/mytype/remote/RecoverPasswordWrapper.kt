/*
 * Pairs an email with a new password; both values may be null.
 */
package com.mitero.mytype.remote

data class RecoverPasswordWrapper(
    val email: String?,
    val newPassword: String?
)
