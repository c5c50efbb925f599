/*
 * Abstract row view for the drawer menu; its layout comes from getLayoutId through BaseView, and
 * BaseNavigationDrawerView drives its selected look through setClicked.
 */
package com.mitero.baseandroidapp.views

import android.content.Context
import android.util.AttributeSet

/**
 * A row of a BaseNavigationDrawerView.
 */
abstract class BaseNavigationDrawerItemView : BaseView {
    /**
     * These mirror View's constructors so the row can be built in code or from XML.
     */
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Called on every row when one is tapped: true for the tapped row only.
     */
    abstract fun setClicked(clicked: Boolean)
}
