/*
 * Request body for Facebook login, pairing the push token with the Facebook token.
 */
package com.mitero.mytype.remote

data class FacebookLoginWrapper(
        val pushToken: TokenWrapper?,
        val fbToken: String?
)
