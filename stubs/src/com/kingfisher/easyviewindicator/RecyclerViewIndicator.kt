// Stand-in for EasyViewIndicator's RecyclerViewIndicator (com.kingfisher.easyviewindicator): one dot
// per item of the bound RecyclerView's adapter, the dot of the first fully shown item drawn dark
// as the list scrolls.
package com.kingfisher.easyviewindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 4 * resources.displayMetrics.density
    private var recyclerView: RecyclerView? = null
    private var count = 0
    private var selection = 0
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

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
                resolveSize((radius * 3 * count).toInt() + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize((radius * 3).toInt() + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val step = radius * 3
        val start = (width - step * (count - 1)) / 2f
        for (i in 0 until count) {
            paint.color = if (i == selection) Color.DKGRAY else Color.LTGRAY
            canvas.drawCircle(start + i * step, height / 2f, radius, paint)
        }
    }
}
