/*
 * Location whose city is observable LiveData, defaulting to a new empty instance.
 */
package com.mitero.mytype.remote

import androidx.lifecycle.MutableLiveData

data class Location(
        val lat: Int?,
        val lon: Int?,
        val country: String?,
        val city: MutableLiveData<String> = MutableLiveData(),
        val address: String?
)
