/*
 * Image model whose like count and liked flag are observable LiveData, created with 0 and false in
 * init through gsonPostProcess. gsonPostProcess sets each field only if it is still uninitialized,
 * so a later call keeps existing values. Being outside the constructor, these fields are excluded
 * from equals and copy; a copy gets fresh LiveData.
 */
package com.mitero.mytype.remote

import androidx.lifecycle.MutableLiveData
import com.mitero.baseandroidapp.remote.PostProcessable
import com.mitero.baseandroidapp.util.mutableLiveDataOf

data class Image(override val id: String? = null,
                 val vikisUrl: String? = null
) : IdHolder, PostProcessable {
    init {
        gsonPostProcess()
    }

    lateinit var likeCount: MutableLiveData<Int>
    lateinit var likedByMe: MutableLiveData<Boolean>
    override fun gsonPostProcess() {
        if (!::likeCount.isInitialized) {
            likeCount = mutableLiveDataOf(0)
        }
        if (!::likedByMe.isInitialized) {
            likedByMe = mutableLiveDataOf(false)
        }
    }

}
