/*
 * Converts between text, dates, bitmaps and JSON.
 */
package com.mitero.baseandroidapp.util

import android.graphics.Bitmap
import android.graphics.Color
import com.mitero.baseandroidapp.remote.BaseRetrofitMain
import java.io.ByteArrayOutputStream
import java.text.DateFormat
import java.util.Date

/**
 * Null for null or unparsable text, such as "red1" or "#12".
 */
fun parseColorOrNull(color: String?): Int? = try {
    // A null color returns null without parsing; parse errors are caught below.
    color?.let { Color.parseColor(it) }
} catch (e: Exception) {
    null
}

/**
 * Short date and time in the device's locale.
 */
fun Date.toDateString(): String = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(this)

fun Bitmap.toJpegByteArray(): ByteArray? = ByteArrayOutputStream().let {
    // Quality 90 of 100; a failed compress gives null instead of a partial array.
    if (compress(Bitmap.CompressFormat.JPEG, 90, it)) it.toByteArray() else null
}

/**
 * Uses BaseRetrofitMain's Gson, the same one BaseUserDataStore reads with.
 */
fun Any.asJson(): String = BaseRetrofitMain.getGson().toJson(this)
