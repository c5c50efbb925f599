// Stand-in for EasyViewIndicator's RecyclerViewIndicator (com.kingfisher.easyviewindicator): one dot
// per item of the bound RecyclerView's adapter, the dot of the first fully shown item drawn dark
// as the list scrolls.
package com.kingfisher.easyviewindicator

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import stubs.views.DotIndicator

class RecyclerViewIndicator(context: Context, attrs: AttributeSet?) : DotIndicator(context, attrs) {

    private var recyclerView: RecyclerView? = null
    override var count = 0
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            shownItem()?.let {
                selection = it
                invalidate()
            }
        }
    }

    private fun shownItem() = (recyclerView?.layoutManager as? LinearLayoutManager)
            ?.findFirstCompletelyVisibleItemPosition()?.takeIf { it != RecyclerView.NO_POSITION }

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollListener)
        forceUpdateItemCount()
    }

    /**
     * Reads the item count again, for after the adapter or its data changed.
     */
    fun forceUpdateItemCount() {
        count = recyclerView?.adapter?.itemCount ?: 0
        selection = shownItem() ?: 0
        requestLayout()
        invalidate()
    }
}
