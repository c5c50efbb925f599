// Stand-in for ColorSeekBar (com.rtugeek.android.colorseekbar): a horizontal colour gradient with a
// thumb. Dragging maps the thumb's position (0..100) to the gradient's colour there and hands it to
// the listener; setColor moves the thumb to the nearest colour without calling the listener.
package com.rtugeek.android.colorseekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.ColorUtils

/**
 * ColorSeekBar's own XML attributes, such as its colour seeds and bar height, are ignored here;
 * the colours are fixed below.
 */
class ColorSeekBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    fun interface OnColorChangeListener {
        fun onColorChangeListener(colorBarPosition: Int, alphaBarPosition: Int, color: Int)
    }

    private val colors = intArrayOf(Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE)
    private val thumbRadius = 12 * resources.displayMetrics.density
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var listener: OnColorChangeListener? = null
    private var position = 0
    private var color = colors[0]

    private val barStart get() = paddingLeft + thumbRadius
    private val barEnd get() = width - paddingRight - thumbRadius

    fun setOnColorChangeListener(listener: OnColorChangeListener) {
        this.listener = listener
    }

    fun setColor(color: Int) {
        this.color = color
        position = (0..MAX_POSITION).minByOrNull { distance(colorAt(it), color) } ?: 0
        invalidate()
    }

    private fun colorAt(position: Int): Int {
        val scaled = position.toFloat() / MAX_POSITION * (colors.size - 1)
        val index = scaled.toInt().coerceAtMost(colors.size - 2)
        return ColorUtils.blendARGB(colors[index], colors[index + 1], scaled - index)
    }

    private fun distance(a: Int, b: Int): Int {
        val r = Color.red(a) - Color.red(b)
        val g = Color.green(a) - Color.green(b)
        val bl = Color.blue(a) - Color.blue(b)
        return r * r + g * g + bl * bl
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) parent?.requestDisallowInterceptTouchEvent(true)
        position = ((event.x - barStart) / (barEnd - barStart) * MAX_POSITION).toInt().coerceIn(0, MAX_POSITION)
        color = colorAt(position)
        invalidate()
        listener?.onColorChangeListener(position, 255, color)
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
                getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
                resolveSize((thumbRadius * 2).toInt() + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        barPaint.shader = LinearGradient(barStart, 0f, barEnd, 0f, colors, null, Shader.TileMode.CLAMP)
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        val half = thumbRadius / 3
        canvas.drawRoundRect(barStart, y - half, barEnd, y + half, half, half, barPaint)
        val x = barStart + (barEnd - barStart) * position / MAX_POSITION
        thumbPaint.style = Paint.Style.FILL
        thumbPaint.color = color
        canvas.drawCircle(x, y, thumbRadius, thumbPaint)
        thumbPaint.style = Paint.Style.STROKE
        thumbPaint.color = Color.GRAY
        canvas.drawCircle(x, y, thumbRadius, thumbPaint)
    }

    private companion object {
        const val MAX_POSITION = 100
    }
}
