package com.mitero.baseandroidapp.util

import com.mitero.baseandroidapp.BaseApplication
import com.mitero.baseandroidapp.models.CommonError

import retrofit2.Call

/**
 * Extension that helps to send request using global restConfig.requestRunner with minimum code
 * */
fun <T> Call<T>.send(showLoadingIndicator: Boolean = false, finished: (() -> Unit)? = null, error: ((CommonError) -> Unit)? = null, success: ((T) -> Unit)? = null) {
    // Every callback is optional; the runner is looked up in BaseApplication.appBaseConfig on each
    // call.
    BaseApplication.appBaseConfig.restConfig.requestRunner.sendRequest(this, showLoadingIndicator, finished, error, success)
}

fun <T> send(call: Call<T>, success: (T) -> Unit) = call.send(success = success)
