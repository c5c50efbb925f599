/*
 * Request runner whose error bodies become ErrorWrapper objects. Missing or invalid auth tokens
 * are the errors that count as login-required.
 */
package com.mitero.baseandroidapp.remote

import com.mitero.baseandroidapp.models.CommonError
import com.mitero.baseandroidapp.models.ErrorWrapper
import java.io.IOException
import retrofit2.Response

class RequestRunnerPeti : RequestRunner() {

    @Throws(IOException::class)
    override fun getError(response: Response<*>?): CommonError? =
        response?.run {
            // A null error body throws here, and the caller reports the default error instead.
            BaseRetrofitMain.getGson().fromJson(errorBody()!!.string(), ErrorWrapper::class.java)
        }

    /**
     * Compares against the two auth-related ErrorCodes constants; errors of any other type give
     * false.
     */
    override fun checkLoginRequired(error: CommonError?) =
        (error as? ErrorWrapper)?.run { errorCode == ErrorCodes.NO_AUTH_HEADER || errorCode == ErrorCodes.INVALID_TOKEN } ?: false

    /**
     * Uses numeric code 0 as the fallback error code.
     */
    override fun getDefaultError(): CommonError = ErrorWrapper(0, "Ismeretlen hiba")
}
