/*
 * Image record that carries LiveData for its blur settings and loaded bitmap; gsonPostProcess
 * gives the lateinit LiveData fields defaults of level 0 and an empty list when they are unset,
 * and init calls it so constructed instances start with them.
 */
package com.mitero.mytype.remote

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.mitero.baseandroidapp.remote.PostProcessable
import com.mitero.baseandroidapp.util.mutableLiveDataOf

data class MyImage(
        override val id: String? = null,
        val vikisUrl: String? = null
): IdHolder, PostProcessable {
    lateinit var defaultBlurLevel: MutableLiveData<Int>
    lateinit var blurs: MutableLiveData<List<BlurWrapper>>

    @Transient
    var bitmap = MutableLiveData<Bitmap>()

    init {
        gsonPostProcess()
    }

    override fun gsonPostProcess() {
        if(!::defaultBlurLevel.isInitialized) defaultBlurLevel = mutableLiveDataOf(0)
        if(!::blurs.isInitialized) blurs = mutableLiveDataOf(mutableListOf())
    }
}
