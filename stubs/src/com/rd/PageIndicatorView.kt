// Stand-in for PageIndicatorView (com.rd): one dot per page of the bound ViewPager, the dot of the
// selected page drawn dark.
package com.rd

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import stubs.views.DotIndicator

class PageIndicatorView(context: Context, attrs: AttributeSet?) : DotIndicator(context, attrs) {

    private var pager: ViewPager? = null
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            selection = position
            invalidate()
        }
    }

    override val count get() = pager?.adapter?.count ?: 0

    fun setViewPager(pager: ViewPager) {
        this.pager?.removeOnPageChangeListener(pageListener)
        this.pager = pager
        pager.addOnPageChangeListener(pageListener)
        selection = pager.currentItem
        requestLayout()
        invalidate()
    }
}
