package com.mitero.baseandroidapp.persistence

import android.content.Context
import android.content.SharedPreferences
import com.mitero.baseandroidapp.BaseApplication
import com.mitero.baseandroidapp.remote.BaseRetrofitMain

/**
 * Keeps the access token and JSON-encoded objects in the app's SharedPreferences.
 */
open class BaseUserDataStore {

    protected val s: SharedPreferences = BaseApplication.instance.getSharedPreferences("user_data", Context.MODE_PRIVATE)

    fun getAccessToken(): String? = s.getString(KEY_ACCESS_TOKEN, null)

    fun saveAccessToken(token: String?) = s.edit().putString(KEY_ACCESS_TOKEN, token).apply()

    /**
     * A null object removes the key.
     */
    fun saveObject(obj: Any?, key: String) = s.edit().putString(key, obj?.let { BaseRetrofitMain.getGson().toJson(it) }).apply()

    fun <T> getObject(key: String, type: Class<T>): T? = s.getString(key, null)?.let { BaseRetrofitMain.getGson().fromJson(it, type) }

    private companion object {
        const val KEY_ACCESS_TOKEN = "accessToken"
    }
}
