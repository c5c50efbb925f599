/*
 * Keeps a user's image list and the selected image as LiveData for a settings screen, and mirrors
 * each edit to the remote service. Each action runs a call inside the remote block and updates the
 * LiveData on success: uploads insert at the front, loading replaces the list, and deletion
 * removes the image and may move the selection. Blur changes write the new value into the image's
 * own LiveData before any request is made.
 */
package com.mitero.mytype.logic

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mitero.baseandroidapp.util.addItemAndCopy
import com.mitero.baseandroidapp.util.getItemOrNull
import com.mitero.baseandroidapp.util.removeItemAndCopy
import com.mitero.baseandroidapp.util.send
import com.mitero.baseandroidapp.util.toJpegByteArray
import com.mitero.mytype.remote.MyImage
import com.mitero.mytype.remote.remote
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ImageSettingsViewModel : ViewModel() {
    val images: MutableLiveData<List<MyImage>> = MutableLiveData()
    val selectedImage: MutableLiveData<MyImage> = MutableLiveData()

    fun uploadImage(bmp: Bitmap) {
        // When the bitmap gives no JPEG bytes, the method returns and nothing is uploaded.
        val bytes = bmp.toJpegByteArray()
        when (bytes) {
            null -> return
            else -> {
                val body = RequestBody.create(MediaType.parse("image/*"), bytes)
                val part = MultipartBody.Part.createFormData("file", "file", body)
                remote {
                    uploadProfileImage(part, true).send(true, error = {}) {
                        // The uploaded image goes in at index 0, so the newest image comes first.
                        images.addItemAndCopy(it, 0)
                    }
                }
            }
        }
    }

    fun loadImages() {
        remote {
            getMyImages(10, "").send {
                // postValue replaces the whole list with the returned results and can be called
                // off the main thread.
                images.postValue(it.resultList)
            }
        }
    }

    fun setBlurLevelOfImage(img: MyImage?, percent: Int) {
        when (img) {
            null -> return
            else -> {
                // The local blur level changes at once and stays changed even when the image has
                // no id and no request is sent.
                img.defaultBlurLevel.value = percent
                remote {
                    img.id?.let {
                        updateBlurLevelDefault(it, percent).send(true) {
                        }
                    }
                }
            }
        }
    }

    fun setBlurLevelOfImageForUser(img: MyImage, percent: Int, forUserById: String?) {
        remote {
            // A missing image id or user id ends the block without sending a request.
            val imgId = img.id ?: return@remote
            val userId = forUserById ?: return@remote
            updateBlurLevelForUser(imgId, userId, percent).send {
            }
        }
    }

    fun deleteImage(img: MyImage) {
        img.id?.let {
            remote {
                deleteImage(it).send {
                    onImageDeleted(img)
                }
            }
        }
    }

    internal fun onImageDeleted(img: MyImage) {
        // The selection moves to the image before the deleted one, e.g. deleting index 3 selects
        // index 2, or to the next one when the first is deleted; the index is read before
        // removal, so this must run first.
        if (selectedImage.value == img) {
            images.value?.indexOf(img)?.let {
                if (it > -1) {
                    val selected = if (it > 0) it-1 else 1
                    selectedImage.postValue(images.value?.getItemOrNull(selected))
                }
            }
        }
        images.removeItemAndCopy(img)
    }

    fun setBlurLevelOfCurrentImage(progress: Int) {
        // With no selection the value is null, so setBlurLevelOfImage returns without doing
        // anything.
        setBlurLevelOfImage(selectedImage.value, progress)
    }
}
