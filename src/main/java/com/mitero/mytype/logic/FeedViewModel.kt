/*
 * Loads users page by page and appends them to one growing list. A cursor from each response
 * selects the next page of ten. When a response gives no cursor, later calls stop fetching.
 */
package com.mitero.mytype.logic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mitero.baseandroidapp.util.isEmptyOrNull
import com.mitero.baseandroidapp.util.notifyObservers
import com.mitero.baseandroidapp.util.send
import com.mitero.mytype.remote.remote
import com.mitero.mytype.remote.User

class FeedViewModel : ViewModel() {

    val feedItems = MutableLiveData<MutableList<User>>()
    private var nextPage: String? = ""
    private val pageSize = 10

    init {
        feedItems.value = ArrayList()
    }

    /**
     * Fetches only when the list is empty or null, so a list that already has items is not loaded
     * again.
     */
    fun loadInitialData() {
        if (feedItems.value.isEmptyOrNull())
            loadNextPage()
    }

    fun loadNextPage() {
        remote {
            // A missing cursor marks the last page, after which nothing more is fetched.
            send(getFeedItems(pageSize, nextPage ?: return@remote)) {
                nextPage = it.nextPage
                addFeedItems(it.resultList)
            }
        }
    }

    /**
     * A null page is skipped; otherwise items are appended in place, then observers are notified
     * explicitly.
     */
    private fun addFeedItems(items: List<User>?) {
        if (items != null) {
            feedItems.value?.addAll(items)
            feedItems.notifyObservers()
        }
    }
}
