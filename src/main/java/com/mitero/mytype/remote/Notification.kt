/*
 * Notification record whose seen flag is a LiveData created only in gsonPostProcess; reading seen
 * before that call throws UninitializedPropertyAccessException.
 */
package com.mitero.mytype.remote

import androidx.lifecycle.MutableLiveData
import com.mitero.baseandroidapp.remote.PostProcessable

data class Notification(override val id: String?,
                        val created: String?,
                        val createdEpoch: Long?,
                        val notificationType: NotificationType?,
                        val receiver: User?,
                        val initiator: User?,
                        val alertTitle: String?,
                        val alertBody: String?,
                        val silent: Boolean?,
                        val iosSound: String?,
                        val visible: Boolean?,
                        val payloadMessage: RemoteMessage?
): PostProcessable, IdHolder {
    lateinit var seen: MutableLiveData<Boolean>

    override fun gsonPostProcess() {
        // The check keeps an existing LiveData and its observers; a newly created one starts with
        // a null value.
        if(!this::seen.isInitialized) {
            seen = MutableLiveData()
        }
    }
}
