/*
 * Pairs a notification type with an observable, nullable Boolean setting state.
 */
package com.mitero.mytype.logic

import androidx.lifecycle.MutableLiveData
import com.mitero.mytype.remote.NotificationType

data class NotificationTypeSettingsWrapper(
    val type: NotificationType,
    val state: MutableLiveData<Boolean?>
)
