/*
 * Fans one changed item out to every registered holder that has the same id. Each holder is either
 * a single-item LiveData or a list LiveData. Holders are added or removed by callers, so a holder
 * gets updates only while it is registered.
 */
package com.mitero.mytype.logic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.mitero.baseandroidapp.util.getItemOrNull
import com.mitero.baseandroidapp.util.notifyObservers
import com.mitero.baseandroidapp.util.replace
import com.mitero.mytype.remote.IdHolder

/**
 * Pushes a changed item into every registered LiveData (single item or list) that holds an item with the same id.
 */
class DataMerger<T: IdHolder>:Observer<T> {

    /**
     * Single-item targets; adding one twice is ignored, so each is updated at most once per
     * change.
     */
    private val destination = ArrayList<MutableLiveData<T>>()
    private val destinationList = ArrayList<MutableLiveData<MutableList<T>>>()

    /**
     * A null change is ignored. Single targets get the new object assigned, which notifies their
     * observers directly.
     */
    override fun onChanged(t: T?) {
        if(t!=null){
            for(dest in destination){
                if(dest.value?.id == t.id){
                    dest.value = t
                }
            }
            for(dest in destinationList){
                // Only the first element with a matching id is swapped; if none matches, that list
                // is left alone and not notified.
                var old = dest.value?.filter { it.id == t.id }?.getItemOrNull(0)
                if(old != null) {
                    dest.value?.replace(old,t)
                    // The list object itself is edited, not reassigned, so observers are notified
                    // explicitly after the swap.
                    dest.notifyObservers()
                }
            }
        }
    }

    fun addDestination(item: MutableLiveData<T>) {
        if(!destination.contains(item)){
            destination.add(item)
        }
    }

    fun addDestinationList(itemList: MutableLiveData<MutableList<T>>) {
        if(!destinationList.contains(itemList)){
            destinationList.add(itemList)
        }
    }

    fun removeDestination(item: MutableLiveData<T>) {
        destination.remove(item)
    }

    fun removeDestinationList(itemList: MutableLiveData<MutableList<T>>) {
        destinationList.remove(itemList)
    }
}
