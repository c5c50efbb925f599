// Stand-in for Firebase Authentication (com.google.firebase.auth): signing in with a custom token
// signs a user in at once, without asking a server.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task

class FirebaseAuth private constructor() {

    var currentUser: FirebaseUser? = null
        private set

    /**
     * The token is ignored: any string signs in, whereas Firebase rejects an invalid token.
     */
    fun signInWithCustomToken(token: String): Task<AuthResult> {
        val user = FirebaseUser()
        currentUser = user
        return Task(AuthResult(user))
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}

class FirebaseUser internal constructor()

class AuthResult internal constructor(val user: FirebaseUser)
