/*
 * Holds the tokens and user returned after a login, each possibly null.
 */
package com.mitero.mytype.remote

data class LoginResponseWrapper(
        val firebaseAccessToken: String?,
        val accessToken: String?,
        val user: User?
)
