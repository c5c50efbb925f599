/*
 * A three-image rating control whose drawables, click handling and selection all act on image
 * views found by id in its inflated layout. Setting imageName loads three numbered drawables,
 * installs click handlers and selects index 1. Selection is zero-based; a click on the image at
 * index i sets selected to i and then notifies listener. imageViews stays null until addListeners
 * runs, so setting selected earlier changes no image.
 */
package com.mitero.mytype.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.mitero.baseandroidapp.views.BaseView
import com.mitero.baseandroidapp.views.setSaturation
import com.mitero.mytype.R

class CustomRatingView : BaseView {

    /**
     * Zero-based index into the three images, e.g. 1 means the first two are full color; setting
     * it here does not call listener.
     */
    var selected: Int = 0
        set(value) {
            field = value
            onSelectedChanged()
        }

    var listener: ((Int) -> Unit)? = null

    /**
     * Changing it rebuilds imageViews and either installs or removes the click handler on each
     * image.
     */
    var editable: Boolean = true
        set(value) {
            field = value
            addListeners()
        }

    constructor(context: Context?) : super(context) {
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    /**
     * Null until addListeners first runs; while null, onSelectedChanged does nothing.
     */
    private var imageViews: MutableList<ImageView>? = null

    var imageName: String? = null
        set(value) {
            field = value
            reloadData()
        }

    // Loads the drawables "<imageName>_1" to "<imageName>_3"; does nothing if any of them is missing
    private fun reloadData() {
        imageName?.let {
            val resources = context.resources
            val resId1 = resources.getIdentifier("${it}_1", "drawable", context.packageName)
            val resId2 = resources.getIdentifier("${it}_2", "drawable", context.packageName)
            val resId3 = resources.getIdentifier("${it}_3", "drawable", context.packageName)
            if (resId1 == 0 || resId2 == 0 || resId3 == 0) return
            findViewById<ImageView>(R.id.imageView1).setImageResource(resId1)
            findViewById<ImageView>(R.id.imageView2).setImageResource(resId2)
            findViewById<ImageView>(R.id.imageView3).setImageResource(resId3)
            addListeners()
            // Runs after addListeners so imageViews exists and the new selection is drawn at once.
            selected = 1
        }
    }

    private fun addListeners() {
        imageViews = mutableListOf(
            findViewById<ImageView>(R.id.imageView1),
            findViewById<ImageView>(R.id.imageView2),
            findViewById<ImageView>(R.id.imageView3)
        )
        imageViews?.let {
            it.forEachIndexed { index, imageView ->
                imageView.apply {
                    if (editable) {
                        isClickable = true
                        setOnClickListener {
                            // The images restyle before the listener hears of the click.
                            selected = index
                            listener?.invoke(index)
                        }
                    } else {
                        setOnClickListener(null)
                        isClickable = false
                    }
                }
            }
        }
    }

    // Images up to the selected index are shown in full color, the rest desaturated and faded
    private fun onSelectedChanged() {
        imageViews?.forEachIndexed { i, imageView ->
            setSaturation(imageView, if (i <= selected) 1f else 0f)
            imageView.alpha = if (i <= selected) 1f else 0.5f
        }
    }

    /**
     * The layout must hold imageView1 to imageView3, which reloadData and addListeners look up by
     * id.
     */
    override fun getLayoutId(): Int {
        return R.layout.view_ratingbar
    }

}
