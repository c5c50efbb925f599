/*
 * Declares user feedback calls: an alert dialog, and a progress bar callers can show, hide and
 * query.
 */
package com.mitero.baseandroidapp.interfaces

import android.content.DialogInterface

interface IndicatorShower {
    fun showAlertDialog(message: String, listener: DialogInterface.OnClickListener? = null)
    fun showProgressBar()
    fun hideProgressBar()
    fun isShowingProgressBar(): Boolean
}
