/*
 * Restricts an EditText to whole numbers in a fixed range by checking the full text each edit
 * would produce.
 */
package com.mitero.mytype.ui.imagesettings

import android.text.InputFilter
import android.text.Spanned

/**
 * Accepts an edit only when the whole resulting text is a number within min..max; deleting is always allowed.
 */
class InputFilterMinMax(min: String, max: String) : InputFilter {
    private val range = min.toInt()..max.toInt()

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        // Null keeps the edit and an empty string drops it: with range 1..100 and text 10, typing
        // 0 gives 100 and is kept, while typing 5 gives 105 and is dropped.
        return if (result.toIntOrNull()?.let { it in range } == true) null else ""
    }
}
