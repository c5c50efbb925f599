/*
 * Reorders and removes rows in place. A move carries the item to its target by adjacent swaps, and
 * every change is then reported to the view.
 */
package com.mitero.mytype.ui.imagesettings

import com.mitero.baseandroidapp.logic.BaseRecyclerViewAdapter
import java.util.Collections

abstract class BaseRearrangeRecyclerViewAdaper<T> : BaseRecyclerViewAdapter<T>(),
    ItemTouchHelperAdapter {

    override fun onItemDismiss(position: Int) {
        data?.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {

        // Swap the items and notify the adapter.
        if (fromPosition < toPosition) {
            // Moving 1 to 3 swaps (1,2) then (2,3), so the rows in between shift up by one.
            for (i in fromPosition until toPosition) {
                Collections.swap(data, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(data, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
    }
}
