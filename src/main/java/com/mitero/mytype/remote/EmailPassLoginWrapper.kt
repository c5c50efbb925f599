/*
 * Bundles a push token wrapper with an email and password, each nullable.
 */
package com.mitero.mytype.remote

data class EmailPassLoginWrapper(
        val pushToken: TokenWrapper?,
        val email: String?,
        val password: String?
)
