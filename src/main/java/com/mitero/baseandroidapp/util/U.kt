/*
 * dpToPx returns an unrounded Float: 3 dp at density 1.5 gives 4.5 px.
 */
package com.mitero.baseandroidapp.util

import android.content.Context

object U {
    /**
     * For example, 4 dp on a density 2 screen gives 8 px.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int) = dp * context.resources.displayMetrics.density
}
