/*
 * Keeps a profile screen's pickers in step with the observed User. For the user's own preferences
 * and wanted preferences, it publishes which description types can still be added. It appends the
 * selected type locally and uploads either list on request. onChanged detaches the previous user's
 * listeners, then attaches listeners to both lists and fetches images.
 */
package com.mitero.mytype.logic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.mitero.baseandroidapp.util.notifyObservers
import com.mitero.baseandroidapp.util.observeForeverAndCall
import com.mitero.baseandroidapp.util.send
import com.mitero.mytype.remote.DescriptionModel
import com.mitero.mytype.remote.DescriptionType
import com.mitero.mytype.remote.PreferencesWrapper
import com.mitero.mytype.remote.User
import com.mitero.mytype.remote.remote

class MyProfileViewModel : ViewModel(), Observer<User> {

    private val descriptionTypes = DescriptionType.values()
    val availableOtherItems = MutableLiveData<List<DescriptionType>>()
    val availableYourselfItem = MutableLiveData<List<DescriptionType>>()

    var selectedYourselfItem: DescriptionType? = null
    var selectedOthersItem: DescriptionType? = null

    internal var user: User? = null

    /**
     * Removal lambdas collected by observeForeverAndCall; onCleared runs every one and empties the
     * list, so each user's listeners are detached once and not again.
     */
    private val userObserverRemovals = ArrayList<() -> Unit>()

    override fun onChanged(t: User?) {
        user = t
        // The lists of the user before are no longer followed.
        onCleared()
        user?.also { myUser ->
            myUser.preferencesWanted.observeForeverAndCall(userObserverRemovals) { data ->
                availableOtherItems.value = descriptionTypes.filter {
                    (data?.filter { element ->
                        element.key == it
                    }?.size ?: 0) != 1
                }.toMutableList()
            }
            myUser.preferences.observeForeverAndCall(userObserverRemovals) { data ->
                availableYourselfItem.value = descriptionTypes.filter {
                    (data?.filter { element ->
                        element.key == it
                    }?.size ?: 0) != 1
                }.toMutableList()
            }
        }
        loadImages()
    }

    override fun onCleared() {
        userObserverRemovals.forEach { it() }
        userObserverRemovals.clear()
    }

    fun loadImages() {
        remote {
            user?.id?.also {
                // The user is read again inside the callback, so the images are posted to
                // whichever user is current when the response arrives.
                getUserImages(it, 10, "").send {
                    user?.images?.apply {
                        postValue(it.resultList)
                    }
                }
            }
        }
    }

    fun addYourselfItem() {
        selectedYourselfItem?.also { type ->
            user?.preferences?.apply {
                // notifyObservers below reruns the preferences listener, so the new entry removes
                // its type from availableYourselfItem.
                value?.add(DescriptionModel(type, 1))
            }
            user?.preferences?.notifyObservers()
        }

    }

    fun addOthersItem() {
        selectedOthersItem?.also { type ->
            user?.preferencesWanted?.apply {
                value?.add(DescriptionModel(type, 1))
            }
            user?.preferencesWanted?.notifyObservers()
        }
    }

    fun updatePreferences() {
        remote {
            // With no user the wrapper carries null instead of a list.
            updatePreferences(PreferencesWrapper(user?.preferences?.value)).send {
                // the response is not used
            }
        }
    }

    fun updatePreferencesWanted() {
        remote {
            updatePreferencesWanted(PreferencesWrapper(user?.preferencesWanted?.value)).send {
                // the response is not used
            }
        }
    }

}
