/*
 * Numeric-coded error body read through CommonError; a missing message reads as empty text.
 */
package com.mitero.baseandroidapp.models

/**
 * Error body {"errorCode": 2001, "message": "..."} with a code from ErrorCodes.
 */
class ErrorWrapper(val errorCode: Int, private val message: String?) : CommonError {
    override fun getMessage() = message ?: ""
    override fun getError() = errorCode
}
