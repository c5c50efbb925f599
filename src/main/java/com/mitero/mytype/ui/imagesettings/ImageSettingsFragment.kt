/*
 * Shows the user's images in a horizontal pager that holds one image at a time, and edits blur
 * settings for the image that is showing. Whenever the pager settles or the list changes, the
 * current item is written to the view model's selectedImage. The observer of selectedImage shows
 * or hides the settings group, sets the seek bar and fills the per-user blur list. Picked bitmaps,
 * deletions, seek bar changes and row edits all go to the view model.
 */
package com.mitero.mytype.ui.imagesettings

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.logic.ImageCaptureHelper
import com.mitero.baseandroidapp.util.addHorizontalLayoutManager
import com.mitero.baseandroidapp.util.addPagerSnapHelper
import com.mitero.baseandroidapp.util.addVerticalLayoutManager
import com.mitero.baseandroidapp.util.getCurrentItem
import com.mitero.baseandroidapp.views.visibleOrGone
import com.mitero.mytype.R
import com.mitero.mytype.logic.ImageSettingsViewModel
import com.mitero.mytype.remote.MyImage

class ImageSettingsFragment : BaseFragment() {

    internal lateinit var imageSettingsViewModel: ImageSettingsViewModel

    private lateinit var imageCaptureHelper: ImageCaptureHelper

    override val layoutResId: Int = R.layout.fragment_image_settings

    /**
     * Every result goes to the capture helper that btnAddPicture started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imageCaptureHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reloads the list each time the fragment starts; the images observer then refreshes the pager
     * and the selection.
     */
    override fun onStart() {
        super.onStart()
        imageSettingsViewModel.loadImages()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onStart and onActivityResult use these lateinit fields, so they depend on this having
        // run first.
        imageSettingsViewModel = ViewModelProviders.of(this).get(ImageSettingsViewModel::class.java)
        imageCaptureHelper = ImageCaptureHelper(this, object : ImageCaptureHelper.OnImageReadyListener {
            override fun onReady(bitmap: Bitmap, path: String?) {
                imageSettingsViewModel.uploadImage(bitmap)
            }
        })
        val imageSettings = requireView().findViewById<Group>(R.id.imageSettings)
        // Stays hidden until the selectedImage observer sees a non-null image.
        imageSettings.visibleOrGone(false)
        requireView().findViewById<Button>(R.id.btnAddPicture)
            .setOnClickListener { imageCaptureHelper.selectImageFromDevice() }

        val myImageAdapter = MyImageAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvImages).apply {
            adapter = myImageAdapter
        }
        myImageAdapter.deleteListener = {
            imageSettingsViewModel.deleteImage(it)
        }
        // The selection is recomputed after every list change, because an upload or a deletion can
        // change which image is under the pager.
        imageSettingsViewModel.images.observe(viewLifecycleOwner, Observer<List<MyImage>> { it ->
            myImageAdapter.setData(it)
            imageSettingsViewModel.selectedImage.value =
                    getCurrentItem(requireView().findViewById(R.id.rvImages))
        })

        requireView().findViewById<RecyclerView>(R.id.rvImages).addHorizontalLayoutManager()
        // The snap helper makes each fling settle on a single image, which is why the settled item
        // counts as the selection.
        requireView().findViewById<RecyclerView>(R.id.rvImages).addPagerSnapHelper()
        requireView().findViewById<RecyclerView>(R.id.rvImages)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Only the idle state publishes a selection, so positions passed during a
                    // fling are never stored.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        imageSettingsViewModel.selectedImage.value =
                                getCurrentItem(requireView().findViewById(R.id.rvImages))
                    }
                }
            })

        requireView().findViewById<SeekBar>(R.id.sbBlur)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // During a drag only the LiveData changes, and nothing is saved yet. Setting
                    // progress from the observer also lands here and writes the same value back.
                    imageSettingsViewModel.selectedImage.value?.defaultBlurLevel?.value = progress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                // The level is saved once per gesture, with the final progress.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    seekBar?.let {
                        imageSettingsViewModel.setBlurLevelOfCurrentImage(it.progress)
                    }
                }

            })
        requireView().findViewById<RecyclerView>(R.id.rvCustomBlur).addVerticalLayoutManager()
        val customBlurAdapter = CustomBlurAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvCustomBlur).adapter = customBlurAdapter
        // A row edit is saved for that row's user on the image currently selected. If no image is
        // selected, nothing is saved.
        customBlurAdapter.levelListener = { blur, level ->
            imageSettingsViewModel.selectedImage.value?.let {
                imageSettingsViewModel.setBlurLevelOfImageForUser(it, level, blur.user.value?.id)
            }
        }

        imageSettingsViewModel.selectedImage.observe(viewLifecycleOwner, object : Observer<MyImage?> {
            override fun onChanged(t: MyImage?) {
                val imageSettings = requireView().findViewById<Group>(R.id.imageSettings)
                imageSettings.visibleOrGone(t != null)
                // With no image or no default level, the bar shows 0.
                requireView().findViewById<SeekBar>(R.id.sbBlur).progress = t?.defaultBlurLevel?.value ?: 0
                customBlurAdapter.setData(t?.blurs?.value)
            }

        })
    }

    override fun setActionBar() {
        //no custom action bar on this page
    }
}
