/*
 * Maps Statistics items to list rows for the base recycler adapter.
 */
package com.mitero.mytype.ui.statistics

import com.mitero.baseandroidapp.logic.BaseRecyclerViewAdapter
import com.mitero.mytype.R
import com.mitero.mytype.remote.Statistics

class StatisticsAdapter : BaseRecyclerViewAdapter<Statistics>() {
    override fun getViewHolderLayoutId(viewType: Int): Int {
        // View type -1 gets the placeholder layout, and every other type gets the statistics row
        // layout.
        return if (viewType == -1) R.layout.placeholder else R.layout.item_statistics
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: Statistics) {

    }


}
