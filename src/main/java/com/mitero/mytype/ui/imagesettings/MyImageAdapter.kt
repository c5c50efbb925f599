/*
 * Binds each MyImage to a list row that shows its image from vikisUrl and loads the full bitmap
 * off the main thread. It redraws the image blurred whenever the item's blur level changes, and
 * passes delete taps to an external listener.
 */
package com.mitero.mytype.ui.imagesettings

import com.mitero.baseandroidapp.logic.BaseRecyclerViewAdapter
import com.mitero.baseandroidapp.util.runInBackground
import com.mitero.baseandroidapp.views.loadUrlOrPlaceholder
import com.mitero.mytype.GaussianBlur
import com.mitero.mytype.R
import com.mitero.mytype.remote.MyImage
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_my_image.*

class MyImageAdapter : BaseRearrangeRecyclerViewAdaper<MyImage>() {

    // View type -1 gets the placeholder layout, and any other type gets the image row.
    override fun getViewHolderLayoutId(viewType: Int): Int {
        return when (viewType) {
            -1 -> R.layout.placeholder
            else -> R.layout.item_my_image
        }
    }

    var deleteListener: ((MyImage) -> Unit)? = null

    override fun onBindViewHolder(holder: BaseRecyclerViewAdapter.ViewHolder, position: Int, item: MyImage) {
        with(holder) {
            imageView.loadUrlOrPlaceholder(item.vikisUrl, R.drawable.mytype_appikon)
            //load the full bitmap from picasso in the background
            runInBackground {
                // postValue is used because this runs off the main thread, and the blur below can
                // only draw once this bitmap has arrived.
                item.bitmap.postValue(Picasso.with(this.itemView.context).load(item.vikisUrl).get())
            }

            observeAndCall(item.defaultBlurLevel) {
                // The blur level is read as a percentage, so 50 gives 0.5 and null gives 0.
                val progress: Float = (it ?: 0).toFloat() / 100
                // Out-of-range values become 1, so 150 and -10 both give full blur.
                val radius =  if (progress in 0f..1f) progress else 1f
                // This scales the fraction to a radius of at most 25; for example, 0.5 gives 12.5.
                val radius25 = radius * 25

                val blur = GaussianBlur.with(itemView.context).radius(radius25)
                // Until the background load has posted a bitmap, no blur is drawn over the
                // placeholder.
                item.bitmap.value?.let {  bitmap->
                    blur.put(bitmap, imageView)
                }

            }

            btnDelete.setOnClickListener {
                deleteListener?.invoke(item)
            }
        }
    }
}
