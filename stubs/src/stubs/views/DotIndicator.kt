// Drawing shared by the page-indicator stand-ins (PageIndicatorView, RecyclerViewIndicator): one dot
// per item, the selected one drawn dark.
package stubs.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Subclasses supply count and selection; dots sit three radii apart, sized to fit in onMeasure and
 * centred in onDraw.
 */
abstract class DotIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 4 * resources.displayMetrics.density
    protected abstract val count: Int
    protected var selection = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
                resolveSize((radius * 3 * count).toInt() + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize((radius * 3).toInt() + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val step = radius * 3
        val start = (width - step * (count - 1)) / 2f
        for (i in 0 until count) {
            paint.color = if (i == selection) Color.DKGRAY else Color.LTGRAY
            canvas.drawCircle(start + i * step, height / 2f, radius, paint)
        }
    }
}
