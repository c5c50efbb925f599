/*
 * Wraps an image id with observable user and level holders. Init calls gsonPostProcess so that
 * both holders exist after normal construction.
 */
package com.mitero.mytype.remote

import androidx.lifecycle.MutableLiveData

import com.mitero.baseandroidapp.remote.PostProcessable
import com.mitero.baseandroidapp.util.mutableLiveDataOf

data class BlurWrapper(val imageId: String) : PostProcessable {

    lateinit var user: MutableLiveData<User>
    lateinit var level: MutableLiveData<Int>

    init {
        gsonPostProcess()
    }

    override fun gsonPostProcess() {
        // Creates a holder only when it is missing, so a later call keeps the LiveData that
        // observers already hold.
        if (!this::user.isInitialized) {
            user = MutableLiveData<User>()
        }
        if (!this::level.isInitialized) {
            level = mutableLiveDataOf(0)
        }
    }
}
