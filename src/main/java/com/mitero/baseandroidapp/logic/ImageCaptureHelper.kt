/*
 * Starts the system content picker for images from fragment and, when fragment forwards the
 * result, decodes the picked content into a Bitmap and hands it with its uri text to listener.
 * selectImageFromDevice must come first, and onActivityResult does nothing for any other request
 * code.
 */
package com.mitero.baseandroidapp.logic

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.fragment.app.Fragment

/**
 * Lets the user pick an image on the device for fragment, which must pass its onActivityResult
 * calls on.
 */
class ImageCaptureHelper(private val fragment: Fragment, private val listener: OnImageReadyListener) {

    interface OnImageReadyListener {
        /**
         * path is the picked content's uri.
         */
        fun onReady(bitmap: Bitmap, path: String?)
    }

    fun selectImageFromDevice() {
        // The result arrives in fragment's onActivityResult, tagged with REQUEST_SELECT_IMAGE.
        fragment.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_SELECT_IMAGE)
    }

    /**
     * Other requests, a cancelled pick and unreadable images are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        if (requestCode != REQUEST_SELECT_IMAGE || resultCode != Activity.RESULT_OK || uri == null) return
        // A detached fragment, no stream or an undecodable image ends here with no callback; use
        // closes the stream either way.
        val bitmap = fragment.context?.contentResolver?.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return
        listener.onReady(bitmap, uri.toString())
    }

    private companion object {
        const val REQUEST_SELECT_IMAGE = 4201
    }
}
