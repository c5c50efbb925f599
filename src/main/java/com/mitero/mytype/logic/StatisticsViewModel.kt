/*
 * Keeps a list of statistics in LiveData for observers, starting it as an empty list when the
 * ViewModel is constructed.
 */
package com.mitero.mytype.logic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.mitero.mytype.remote.remote
import com.mitero.mytype.remote.Statistics

class StatisticsViewModel : ViewModel() {

    val statistics = MutableLiveData<List<Statistics>>()

    fun share() {}

    fun exportStatistics() {}

    fun resetAll() {}

    fun loadStatistics() {
        remote {
        }
    }

    init {
        // postValue hands the value to the main thread, so observers get the empty list later, not
        // during construction.
        statistics.postValue(mutableListOf())
    }
}
