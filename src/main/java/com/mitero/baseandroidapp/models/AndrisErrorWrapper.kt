/*
 * Error body whose code is text; it is kept in errorCode and left out of CommonError's numeric
 * code, and a missing message reads as empty text.
 */
package com.mitero.baseandroidapp.models

/**
 * Error body {"errorCode": "AC.1.0", "message": "..."}; errorCode is a dotted text code, so getError gives 0.
 */
class AndrisErrorWrapper(val errorCode: String?, private val message: String?) : CommonError {
    override fun getMessage() = message ?: ""
    override fun getError() = 0
}
