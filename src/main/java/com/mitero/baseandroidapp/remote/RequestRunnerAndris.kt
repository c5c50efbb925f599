/*
 * Request runner that parses error bodies into its own error wrapper type and flags two specific
 * error codes as needing a new login.
 */
package com.mitero.baseandroidapp.remote

import com.mitero.baseandroidapp.models.AndrisErrorWrapper
import com.mitero.baseandroidapp.models.CommonError
import java.io.IOException
import retrofit2.Response

class RequestRunnerAndris : RequestRunner() {

    @Throws(IOException::class)
    override fun getError(response: Response<*>?): CommonError? =
        response?.run {
            // The `!!` makes a missing error body throw, which sendRequest turns into the default
            // error.
            BaseRetrofitMain.getGson().fromJson(errorBody()!!.string(), AndrisErrorWrapper::class.java)
        }

    /**
     * A safe cast, so errors of any other type, or null, return false.
     */
    override fun checkLoginRequired(error: CommonError?) =
        (error as? AndrisErrorWrapper)?.run { errorCode != null && (errorCode == "AC.1.0" || errorCode == "CO.1.3") } ?: false

    /**
     * Uses an empty error code with a fixed message.
     */
    override fun getDefaultError(): CommonError = AndrisErrorWrapper("", "Ismeretlen hiba")
}
