/*
 * Runs a Retrofit call on a new background thread and delivers the result to optional callbacks on
 * the main thread. Subclasses decide how an error body is parsed, which errors mean the login is
 * required, and what the fallback error is. Shared static hooks in the companion show the loading
 * indicator, log requests and receive login-required notices. On each path, finished runs first,
 * then either the error or the success callback.
 */
package com.mitero.baseandroidapp.remote

import android.os.Handler
import android.os.Looper
import com.mitero.baseandroidapp.interfaces.Controllable
import com.mitero.baseandroidapp.interfaces.EventLogger
import com.mitero.baseandroidapp.models.CommonError
import com.mitero.baseandroidapp.util.Logger
import java.io.IOException
import retrofit2.Call
import retrofit2.Response

abstract class RequestRunner protected constructor() {
    @Throws(IOException::class)
    protected abstract fun getError(response: Response<*>?): CommonError?
    protected abstract fun checkLoginRequired(error: CommonError?): Boolean
    protected abstract fun getDefaultError(): CommonError

    fun <T> sendRequest(
        call: Call<T>, showLoadingIndicator: Boolean = false,
        finished: (() -> Unit)? = null, error: ((CommonError) -> Unit)? = null, success: ((T) -> Unit)? = null
    ) {
        if (showLoadingIndicator) {
            controllable?.showLoadingIndicator(true)
        }
        Thread(object : Runnable {
            override fun run() {
                try {
                    eventLogger?.newRequest(call.request())
                    Logger.d("ApiCalls", call.request().toString())
                    val response = call.execute()
                    // Only an exact 200 counts as success; any other code, including other 2xx
                    // codes, goes down the error path.
                    if (response.code() != 200) {
                        val errorWrapper = getError(response)
                        errorWrapper?.also(Logger::e)
                        sendResponse<T>(showLoadingIndicator, success, error, finished, errorWrapper, null)
                        // Runs after the callbacks are posted, so loginRequired may fire before
                        // they execute on the main thread.
                        if(checkLoginRequired(errorWrapper)) controllable?.loginRequired()
                    } else {
                        // A 200 with no body throws, so the catch below reports the default error
                        // instead of calling success.
                        val info = response.body() ?: throw Exception()
                        sendResponse(showLoadingIndicator, success, error, finished, null, info)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    val err = getDefaultError()
                    Logger.e(err)
                    sendResponse<T>(showLoadingIndicator, success, error, finished, err, null)
                }

            }
        }).start()
    }

    private fun <T> sendResponse(
        showLoadingIndicator: Boolean, callback: ((T) -> Unit)?,
        errorCallback: ((CommonError) -> Unit)?, finished: (() -> Unit)?,
        errorWrapper: CommonError?, response: T?
    ) {
        // This runs on the worker thread, not inside the posted Runnable.
        if (showLoadingIndicator) {
            controllable?.showLoadingIndicator(false)
        }
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                try {
                    finished?.invoke()
                    // If getError returned null on a non-200 response, neither the error nor the
                    // success callback runs; only finished does.
                    if (errorWrapper != null) {
                        errorCallback?.invoke(errorWrapper)
                    }
                    if (response != null) {
                        callback?.invoke(response)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    companion object {

        /**
         * Shared by all RequestRunner instances; if it is null, no loading indicator is shown and
         * no login-required notice is sent.
         */
        var controllable: Controllable? = null
        var eventLogger: EventLogger? = null
    }
}
