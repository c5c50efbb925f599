/*
 * Mirrors the user's disabled notification types as one on/off state per NotificationType and
 * uploads the switched-off ones. Every state starts on. Each user change or list change turns off
 * the types the user has disabled. updateDisabledTypes sends the off types, then stores them on
 * the user.
 */
package com.mitero.mytype.logic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.mitero.baseandroidapp.util.getItemOrNull
import com.mitero.baseandroidapp.util.mutableLiveDataOf
import com.mitero.baseandroidapp.util.observeForeverAndCall
import com.mitero.baseandroidapp.util.send
import com.mitero.mytype.remote.DisabledNotificationsWrapper
import com.mitero.mytype.remote.NotificationType
import com.mitero.mytype.remote.User
import com.mitero.mytype.remote.remote

class NotificationSettingsViewModel : ViewModel(), Observer<User> {

    val notificationSettings =
        MutableLiveData<List<NotificationTypeSettingsWrapper>>().apply {
            value = NotificationType.values().map { type ->
                NotificationTypeSettingsWrapper(
                    type = type,
                    state = mutableLiveDataOf(true)
                )
            }.toMutableList()
            observeForeverAndCall {
                setDisabledNotificationTypes(user?.disabledNotificationTypes?.value ?: emptyList())
            }
        }

    internal var user: User? = null

    override fun onChanged(t: User?) {
        user = t
        setDisabledNotificationTypes(user?.disabledNotificationTypes?.value ?: emptyList())
    }

    /**
     * Only switches states off, through postValue, which applies them later on the main thread.
     * Types absent from value keep their current state, so nothing is switched back on here.
     */
    fun setDisabledNotificationTypes(value: List<NotificationType>) {
        value.forEach { type ->
            notificationSettings.value
                ?.filter { it.type == type }
                ?.getItemOrNull(0)?.state?.postValue(false)
        }
    }

    fun getDisabledNotificationTypes(): List<NotificationType> {
        // Only states holding exactly false count; a null state counts as enabled, and a missing
        // settings list gives an empty result.
        return notificationSettings.value?.filter { it.state.value == false }
            ?.map { it.type }?.toMutableList() ?: mutableListOf()
    }

    fun updateDisabledTypes() {
        remote {
            updateDisabledNotifications(DisabledNotificationsWrapper(disabledNotificationTypes = getDisabledNotificationTypes()))
                .send {
                    // The list is computed again when the response arrives, so toggles made during
                    // the request are stored too.
                    user?.disabledNotificationTypes
                        ?.postValue(getDisabledNotificationTypes())
                }
        }
    }


}
