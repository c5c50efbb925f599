/*
 * Runs the given block with the result of a newly built RetrofitMain's get() as its receiver.
 */
package com.mitero.mytype.remote

fun remote(method: HttpInterface.() -> Unit) {
    RetrofitMain().get().method()
}
