/*
 * Shows a paged user feed in a RecyclerView, with a load-more row after each full page of
 * windowSize items and a placeholder row while the list is empty. The adapter is itself the
 * observer of the user list: onChanged swaps in each new list and, once rows are shown, notifies
 * only the appended range. Each bind also drops the item windowSize positions back and fills the
 * row's image pager after a short delay.
 */
package com.mitero.mytype.ui.feed

import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.mitero.baseandroidapp.logic.BaseRecyclerViewAdapter
import com.mitero.baseandroidapp.util.addPagerSnapHelper
import com.mitero.baseandroidapp.util.postDelayed
import com.mitero.baseandroidapp.util.runOnUI
import com.mitero.baseandroidapp.util.send
import com.mitero.mytype.R
import com.mitero.mytype.remote.User
import com.mitero.mytype.remote.remote
import com.mitero.mytype.ui.othersprofile.ImageAdapter

import kotlinx.android.synthetic.main.item_feed.view.*
import kotlinx.android.synthetic.main.item_feed_reload.view.*

class FeedAdapter : BaseRecyclerViewAdapter<User>(), Observer<List<User>> {

    var originalData: List<User>? = null

    override fun onChanged(t: List<User>?) {
        originalData = t
        // With rows already shown, the new list counts as old items plus a next page: 10 shown and
        // 20 received gives notifyItemChanged(10) for the load-more slot and an insert of 10 rows
        // starting at position 11.
        if (data != null && data.let { it?.size ?: 0 } > 0) {
            t?.let { nextPageItems ->
                val currentSize = data?.let { it.size } ?: 0
                data = t
                notifyItemChanged(currentSize)
                notifyItemRangeInserted(currentSize + 1, nextPageItems.size - currentSize)
            }
        } else {
            // First or empty-state delivery: the list is assigned with no notify call made here.
            data = t
        }
    }

    lateinit var rv: RecyclerView

    val windowSize = 10

    override fun getItemCount(): Int {
        data?.let { data ->
            // one extra slot for the reload button after each full page
            if (data.size > 0 && data.size % windowSize == 0) {
                // E.g. 20 items give 21 rows, while 15 items fall through to the base count.
                return data.size + 1
            }
        }
        return super.getItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        // -1 marks the empty state, which maps to the placeholder layout.
        if (data == null || data!!.size == 0)
            return -1
        // Type 2 only applies to the extra slot at index data.size, e.g. position 20 when 20 items
        // are loaded; position 0 never qualifies.
        if (reloadButtonAtEnd && position != 0 && data?.let { it.size % windowSize == 0 } == true && position == data?.let { it.size })
            return 2
        return super.getItemViewType(position)
    }


    override fun getViewHolderLayoutId(viewType: Int): Int {
        if (viewType == -1)
            return R.layout.placeholder
        if (viewType == 2)
            return R.layout.item_feed_reload
        return R.layout.item_feed
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Because rv is lateinit, reading it before the adapter is attached throws.
        rv = recyclerView
    }

    var viewProfileListener: ((User, View) -> Unit)? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: User) {
        // Trimming runs on every bind, so scrolling forward removes items from the front of the
        // list.
        handleWindowSize(position)
        holder.containerView.rvImages.addPagerSnapHelper()
        // Clears any adapter left from a recycled row before the indicator is pointed at the
        // pager.
        holder.containerView.rvImages.adapter = null
        holder.containerView.circleIndicator.setRecyclerView(holder.containerView.rvImages)
        holder.containerView.circleIndicator.forceUpdateItemCount()
        // After 10 ms a fresh ImageAdapter is built, fed from item.images through the holder, and
        // attached; the indicator is refreshed again so it counts the new pages.
        postDelayed(10) {
            val imageAdapter = ImageAdapter()
            holder.observeAndCall(item.images) {
                imageAdapter.setData(it)
            }
            holder.containerView.rvImages.adapter = imageAdapter
            holder.containerView.circleIndicator.forceUpdateItemCount()
            // Liking calls the remote API with the image id, skips images without one, and sets
            // likedByMe only on success.
            imageAdapter.likeListener = { img, _ ->
                remote { likeImageById(img.id ?: return@remote).send(success = { img.likedByMe.value = true }) }
            }
            // A tap on an image is forwarded as a click on the whole row.
            imageAdapter.listener = {
                holder.itemView.performClick()
            }
        }
        holder.containerView.btnViewProfile.setOnClickListener { viewProfileListener?.invoke(item, holder.itemView) }
        holder.containerView.tvName.text = item.name.value
        holder.containerView.tvShortBio.text = item.introductionShort
        holder.containerView.tvDistance.text = " - "
    }

    override fun onBindViewHolderWithoutData(holder: ViewHolder, pos: Int) {
        // Uses a safe call because only the reload layout has btnLoadMore; a tap asks the owner
        // for the next page.
        holder.containerView.btnLoadMore?.setOnClickListener { loadMoreListener?.invoke() }
    }

    var loadMoreListener: (() -> Unit)? = null

    // Removes the item windowSize positions before pos: binding position 12 deletes index 2, and
    // positions below 10 delete nothing.
    private fun handleWindowSize(pos: Int) {
        val indexToRemove = pos - windowSize
        if (indexToRemove >= 0) {
            // The removal and its notify are posted through runOnUI instead of running inside the
            // bind pass.
            runOnUI {
                data?.removeAt(indexToRemove)
                notifyItemRemoved(indexToRemove)
            }
        }
    }

    // Setting this to false stops getItemViewType from returning the reload type.
    var reloadButtonAtEnd: Boolean = true
}
