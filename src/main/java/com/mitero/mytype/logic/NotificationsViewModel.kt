/*
 * Keeps the notification list and unseen count as LiveData, loads them through remote calls, and
 * updates them locally after a remote action succeeds. Each remote call runs inside remote { } and
 * writes its LiveData in the send callback. The sort methods reorder the same list object in
 * place, so they call notifyObservers afterwards to tell observers about the change.
 */
package com.mitero.mytype.logic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mitero.baseandroidapp.util.notifyObservers
import com.mitero.baseandroidapp.util.send
import com.mitero.mytype.remote.IdsWrapper
import com.mitero.mytype.remote.Notification
import com.mitero.mytype.remote.remote

class NotificationsViewModel : ViewModel() {

    val notifications = MutableLiveData<MutableList<Notification>>()
    val unseenCount = MutableLiveData<Int>()

    init {
        // Starts with an empty list and a count of zero, so observers get no null before the first
        // load.
        notifications.value = ArrayList()
        unseenCount.value = 0
    }

    fun loadNotifications() {
        remote {
            myNotifications().send {
                // A null resultList sets the value to null rather than to an empty list.
                notifications.value = it.resultList?.toMutableList()
            }
        }
    }

    fun loadUnseenNotiCount() {
        remote {
            unseenNotificationCount().send {
                unseenCount.value = it.count ?: 0
            }
        }
    }

    fun orderedByUnseen() {
        notifications.value?.run {
            if (size > 1) {
                // Null seen values sort first, then false before true, so unseen items lead.
                sortBy { it.seen.value }
            }
        }
        notifications.notifyObservers()
    }

    fun orderByDate() {
        notifications.value?.run {
            if (size > 1) {
                // Ascending epoch puts the oldest notification first.
                sortBy { it.createdEpoch }
            }
        }
        notifications.notifyObservers()
    }

    fun setAllSeen() {
        remote {
            setAllNotisSeen().send {
                notifications.value?.run {
                    forEach {
                        it.seen.value = true
                    }
                    unseenCount.value = 0
                }
            }
        }
    }


    fun setNotiSeen(noti: Notification) {
        remote {
        }
    }

    fun deleteNotification(noti: Notification) {
        remote {
            noti.id?.run {
                hideNotifications(IdsWrapper(mutableListOf(this))).send {
                    notifications.value?.remove(noti)
                    if (noti.seen.value != true) {
                        // The count drops only for an item that was not seen; if the count is
                        // null, it stays null.
                        unseenCount.value = unseenCount.value?.minus(1)
                    }
                    notifications.notifyObservers()
                }
            }
        }
    }
}
