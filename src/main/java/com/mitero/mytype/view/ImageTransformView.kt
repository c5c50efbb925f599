/*
 * A view drawing a DrawerArrowDrawable whose progress follows setPercent. When it has its own
 * image, it lowers that image's alpha and paints the arrow on top in onDraw with the opposite
 * alpha.
 */
package com.mitero.mytype.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.AppCompatImageView

/**
 * A toolbar icon that turns into a back arrow as its percent goes from 0 to 1: without a src it is a menu icon
 * morphing into the arrow, with a src that image fades into the arrow. While fixed, setPercent is ignored.
 */
class ImageTransformView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    enum class State { START, END }

    private val arrow = DrawerArrowDrawable(context)
    private var percent = 0f
    var isFixed = false

    /**
     * Percent 0.5 and above counts as END.
     */
    val state: State
        get() = if (percent < 0.5f) State.START else State.END

    init {
        // The superclass has already applied any src attribute, so a null drawable means no src.
        if (drawable == null) setImageDrawable(arrow)
    }

    fun setPercent(value: Float) {
        if (isFixed) return
        percent = value
        arrow.progress = value
        // Example: 0.25 gives image alpha 191 here and arrow alpha 63 in onDraw.
        if (drawable !== arrow) imageAlpha = ((1 - value) * 255).toInt()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawable !== arrow && percent > 0f) {
            arrow.setBounds(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
            arrow.alpha = (percent * 255).toInt()
            arrow.draw(canvas)
        }
    }
}
