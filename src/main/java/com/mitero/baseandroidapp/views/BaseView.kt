/*
 * FrameLayout base that inflates a subclass's layout into itself, so subclasses only supply
 * getLayoutId.
 */
package com.mitero.baseandroidapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Inflates getLayoutId() into itself while constructing, so subclass fields may look up its views.
 */
abstract class BaseView : FrameLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Runs before subclass constructors and property initializers, so getLayoutId must not
        // read subclass state.
        View.inflate(context, getLayoutId(), this)
    }

    protected abstract fun getLayoutId(): Int
}
