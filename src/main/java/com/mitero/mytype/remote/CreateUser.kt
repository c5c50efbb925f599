/*
 * Groups a user's name, email and password, each of them nullable.
 */
package com.mitero.mytype.remote

data class CreateUser(
        val name: String?,
        val email: String?,
        val password: String?
)
