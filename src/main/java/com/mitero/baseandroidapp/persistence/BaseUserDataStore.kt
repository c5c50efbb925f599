/*
 * Reads and writes the user's access token and any object in a private "user_data" preferences
 * file. Objects are converted to and from JSON with the Gson that BaseRetrofitMain.getGson() hands
 * out.
 */
package com.mitero.baseandroidapp.persistence

import android.content.Context
import android.content.SharedPreferences
import com.mitero.baseandroidapp.BaseApplication
import com.mitero.baseandroidapp.remote.BaseRetrofitMain

/**
 * Keeps the access token and JSON-encoded objects in the app's SharedPreferences.
 */
open class BaseUserDataStore {

    /**
     * Needs BaseApplication.instance, so a store can only be made after the application's
     * onCreate.
     */
    protected val sharedPreferences: SharedPreferences = BaseApplication.instance.getSharedPreferences("user_data", Context.MODE_PRIVATE)

    fun getAccessToken(): String? = sharedPreferences.getString(KEY_ACCESS_TOKEN, null)

    /**
     * A null token removes the key; apply writes to disk in the background.
     */
    fun saveAccessToken(token: String?) = sharedPreferences.edit().putString(KEY_ACCESS_TOKEN, token).apply()

    /**
     * A null object removes the key.
     */
    fun saveObject(obj: Any?, key: String) = sharedPreferences.edit().putString(key, obj?.let { BaseRetrofitMain.getGson().toJson(it) }).apply()

    fun <T> getObject(key: String, type: Class<T>): T? = sharedPreferences.getString(key, null)?.let { BaseRetrofitMain.getGson().fromJson(it, type) }

    private companion object {
        const val KEY_ACCESS_TOKEN = "accessToken"
    }
}
