/*
 * Schedules blocks on the main thread, after a delay or next, or on a new thread.
 */
package com.mitero.baseandroidapp.util

import android.os.Handler
import android.os.Looper

fun postDelayed(delayMillis: Long, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, delayMillis)
}

fun runInBackground(block: () -> Unit) {
    // A new thread on every call, with no pool or limit.
    Thread(block).start()
}

/**
 * Always posted, even from the main thread, so block runs after the current work.
 */
fun runOnUI(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
