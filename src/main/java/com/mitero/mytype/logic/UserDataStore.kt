/*
 * Saves and reads the current user object and a token string through the preferences of the base
 * data store.
 */
package com.mitero.mytype.logic

import com.mitero.baseandroidapp.persistence.BaseUserDataStore
import com.mitero.mytype.remote.User

class UserDataStore : BaseUserDataStore() {

    val KEY_USER = "USER"

    fun saveUser(user: User?) {
        saveObject(user, KEY_USER)
    }

    /**
     * The getter runs on every access, so it reads what is stored now.
     */
    val user: User? get() = getObject(KEY_USER, User::class.java)

    /**
     * Returns null when no token is saved under "firebase".
     */
    fun getFirebaseToken(): String? = sharedPreferences.getString("firebase", null)
    /**
     * apply() writes in the background, and a null token removes the key, so getFirebaseToken then
     * returns null.
     */
    fun setFirebaseToken(token: String?) = sharedPreferences.edit().putString("firebase", token).apply()
}
