/*
 * Drawer menu view that adds rows to its layoutItemList container, marks the tapped row as the
 * only clicked one and tells its one Listener which row was picked. FullBaseActivity implements
 * Listener and closes its drawers on a pick.
 */
package com.mitero.baseandroidapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.mitero.baseandroidapp.R

/**
 * Drawer menu whose layout holds a ViewGroup with id layoutItemList for the rows.
 */
abstract class BaseNavigationDrawerView : BaseView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    interface Listener {
        /**
         * position is the row's index in the list.
         */
        fun onNavigationDrawerItemSelected(position: Int, item: BaseNavigationDrawerItemView?): Boolean
    }

    /**
     * Only one listener; setListener replaces it, and null stops the reports.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun addMenuItem(item: BaseNavigationDrawerItemView) {
        // Looked up on each add; the layout that BaseView inflated at construction must hold this
        // id.
        val list = findViewById<ViewGroup>(R.id.layoutItemList)
        list.addView(item)
        item.setOnClickListener {
            for (i in 0 until list.childCount) {
                (list.getChildAt(i) as? BaseNavigationDrawerItemView)?.setClicked(list.getChildAt(i) == item)
            }
            // The index is read at tap time, so it counts every child before the row, including
            // views that are not rows.
            listener?.onNavigationDrawerItemSelected(list.indexOfChild(item), item)
        }
    }
}
