/*
 * Writes message to the Android debug log under the tag "debug".
 */
package com.mitero.baseandroidapp

import android.util.Log

fun debug(message: String) {
    Log.d("debug", message)
}
