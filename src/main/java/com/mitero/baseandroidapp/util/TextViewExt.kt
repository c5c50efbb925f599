/*
 * Extension helpers that restyle a TextView: underline, bold or normal typeface, end-ellipsis
 * check and horizontal gradient text.
 */
package com.mitero.baseandroidapp.util

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

fun TextView.setUnderlined() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

fun TextView.boldStyle() {
    setTypeface(typeface, Typeface.BOLD)
}

fun TextView.normalStyle() {
    setTypeface(Typeface.create(typeface, Typeface.NORMAL), Typeface.NORMAL)
}

fun TextView.isEllipsizedAtTheEnd(): Boolean {
    // Layout is null until the view is laid out, giving false.
    if (layout != null) {
        val lines = layout.lineCount
        if (lines > 0) {
            // Only the last line is checked for ellipsis.
            val ellipsisCount = layout.getEllipsisCount(lines - 1)
            return ellipsisCount > 0
        }
    }
    return false
}

fun TextView.gradient(colorStart: Int, colorEnd: Int) {
    // Width is zero before layout, so the parent's width stands in.
    val measuredWidth = if (this.width == 0)
        (this.parent as View).width
    else
        this.width
    // The gradient spans the middle half, e.g. width 400 runs from 100 to 300, with CLAMP holding
    // the end colors outside.
    val shader = LinearGradient(measuredWidth / 4f, 0f, (measuredWidth * 3) / 4f, 0f, intArrayOf(colorStart, colorEnd), null, Shader.TileMode.CLAMP)
    paint.shader = shader
    invalidate()
}
