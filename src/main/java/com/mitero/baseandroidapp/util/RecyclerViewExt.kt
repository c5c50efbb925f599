/*
 * One-line set-up helpers for RecyclerView layout and snapping, and a lookup of the first visible
 * item.
 */
package com.mitero.baseandroidapp.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.mitero.baseandroidapp.logic.BaseRecyclerViewAdapter

fun RecyclerView.addVerticalLayoutManager() {
    layoutManager = LinearLayoutManager(context)
}

fun RecyclerView.addHorizontalLayoutManager() {
    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
}

/**
 * A list takes one snap helper only, so a list that has one already is left as it is.
 */
fun RecyclerView.addPagerSnapHelper() {
    // Any fling listener, not just a snap helper, keeps a new one from being attached.
    if (onFlingListener == null) PagerSnapHelper().attachToRecyclerView(this)
}

/**
 * The item of a BaseRecyclerViewAdapter at the first visible position, or null.
 */
@Suppress("UNCHECKED_CAST")
fun <T> getCurrentItem(recyclerView: RecyclerView): T? {
    // Other layout managers give null; a GridLayoutManager is a LinearLayoutManager and works.
    // With no visible row the position is -1, which getOrNull maps to null.
    val position = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return null
    // T is not checked against the adapter's real item type.
    return (recyclerView.adapter as? BaseRecyclerViewAdapter<T>)?.data?.getOrNull(position)
}
