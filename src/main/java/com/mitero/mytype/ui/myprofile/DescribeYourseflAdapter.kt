/*
 * Binds rating rows for description entries, picking a first-person or other-person title from
 * myself and writing each rating change back into its item before reporting it.
 */
package com.mitero.mytype.ui.myprofile

import com.mitero.baseandroidapp.logic.BaseRecyclerViewAdapter
import com.mitero.mytype.R
import com.mitero.mytype.remote.DescriptionModel
import kotlinx.android.synthetic.main.item_describe_rate.view.*

class DescribeYourseflAdapter : BaseRecyclerViewAdapter<DescriptionModel>() {

    var ratingChangedListener: ((DescriptionModel, Int) -> Unit)? = null
    var editable = true
    var myself = true

    // View type -1 gets the small placeholder layout, and every other type gets a rating row.
    override fun getViewHolderLayoutId(viewType: Int) = when (viewType) {
        -1 -> R.layout.placeholder_small
        else -> R.layout.item_describe_rate
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: DescriptionModel) {
        with(holder.containerView) {
            val resId = holder.itemView.context.let {
                if (myself) {
                    item.key?.stringResIdMy
                } else {
                    item.key?.stringResIdOther
                }
            }
            // With a null key, or no resource for it, neither the title nor the rating of the row
            // is set.
            resId?.let {
                tvTitle.text = holder.itemView.context.getString(it)
                rating.imageName = item.key?.imgName
                rating.selected = item.value ?: 0
                rating.editable = editable
                // The new value is stored in the item first, so the adapter data already holds it
                // when the outer listener runs.
                rating.listener = {
                    item.value = it
                    this@DescribeYourseflAdapter.ratingChangedListener?.invoke(item, it)
                }
            }
        }
    }

}
