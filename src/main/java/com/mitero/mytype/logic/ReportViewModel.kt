/*
 * Backs the report screen: it offers every ReportType and tracks the chosen one. It reports userId
 * with the text and calls onSentListener once the request succeeds.
 */
package com.mitero.mytype.logic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mitero.baseandroidapp.util.send
import com.mitero.mytype.remote.ReportType
import com.mitero.mytype.remote.ReportWrapper
import com.mitero.mytype.remote.remote

class ReportViewModel : ViewModel() {
    val options get() = ReportType.values()
    val stringIds: List<Int> get() = options.map { it.stringResId }
    val selectedType = MutableLiveData<ReportType>()
    var userId: String? = null
    var onSentListener: (() -> Unit)? = null
    fun sendMessage(msg: String) {
        userId?.let {
            remote {
                // Returns without a request when no type is selected. userId is read again because
                // it is a mutable var.
                reportUser(userId ?: return@remote, ReportWrapper(msg, selectedType.value ?: return@remote)).send(true, success = {
                    onSentListener?.invoke()
                })
            }
        }
    }
}
