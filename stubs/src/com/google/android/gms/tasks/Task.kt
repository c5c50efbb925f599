// Stand-in for Google Play services' Task (com.google.android.gms.tasks), as the Firebase stand-ins
// return it: an already finished result whose completion listeners run on the main looper.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

/**
 * Always succeeds, unlike Play services' Task, which can fail with an exception.
 */
class Task<T>(val result: T) {

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
        return this
    }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
