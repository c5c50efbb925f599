/*
 * Log helpers; e writes CommonError's code and message as "2001: text" under the tag "Error".
 */
package com.mitero.baseandroidapp.util

import android.util.Log
import com.mitero.baseandroidapp.models.CommonError

object Logger {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun e(error: CommonError) {
        Log.e("Error", "${error.error}: ${error.message}")
    }
}
