// Stand-in for MaterialNumberPicker (biz.kasual.materialnumberpicker): the platform NumberPicker
// (it holds min, max and value and calls its value listener) with a builder that sets it up.
package biz.kasual.materialnumberpicker

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.NumberPicker

class MaterialNumberPicker(context: Context, attrs: AttributeSet?) : NumberPicker(context, attrs) {

    /**
     * The text colour, text size and separator apply on Android 10 and newer, the first with
     * setters for them; the platform's separator can only be hidden, which a transparent colour does.
     */
    class Builder(context: Context) {
        private val picker = MaterialNumberPicker(context, null)

        fun minValue(value: Int) = apply { picker.minValue = value }

        fun maxValue(value: Int) = apply { picker.maxValue = value }

        fun defaultValue(value: Int) = apply { picker.value = value }

        fun backgroundColor(color: Int) = apply { picker.setBackgroundColor(color) }

        fun separatorColor(color: Int) = apply {
            if (Build.VERSION.SDK_INT >= 29 && Color.alpha(color) == 0) picker.selectionDividerHeight = 0
        }

        fun textColor(color: Int) = apply { if (Build.VERSION.SDK_INT >= 29) picker.textColor = color }

        fun textSize(sp: Float) = apply {
            if (Build.VERSION.SDK_INT >= 29)
                picker.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, picker.resources.displayMetrics)
        }

        /** Without focusability the number can't be typed in, only scrolled. */
        fun enableFocusability(focusable: Boolean) = apply {
            picker.descendantFocusability =
                    if (focusable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }

        fun wrapSelectorWheel(wrap: Boolean) = apply { picker.wrapSelectorWheel = wrap }

        fun build() = picker
    }
}
