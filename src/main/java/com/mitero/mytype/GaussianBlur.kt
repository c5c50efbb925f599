/*
 * Blurs a bitmap with a Gaussian kernel applied as two one-dimensional passes over its ARGB
 * pixels. Callers take a fresh instance from with, set the radius through the chained radius call,
 * then get the result from render or let put show it in an ImageView. render shrinks the bitmap,
 * builds and normalizes the kernel from the radius, runs the horizontal pass and feeds its output
 * into the vertical one.
 */
package com.mitero.mytype

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import kotlin.math.ceil
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Gaussian blur in plain pixel code. A radius below 1 leaves the bitmap as it is; callers pass 0..25.
 */
class GaussianBlur private constructor() {
    private var radius = 0f

    fun radius(value: Float) = apply { radius = value }

    fun put(bitmap: Bitmap, imageView: ImageView) = imageView.setImageBitmap(render(bitmap))

    fun render(bitmap: Bitmap): Bitmap {
        val r = ceil(radius).toInt()
        if (r < 1) return bitmap
        // The blur runs on a copy of at most MAX_SIZE pixels a side, as the cost grows with size times radius.
        val scale = min(1f, MAX_SIZE.toFloat() / max(bitmap.width, bitmap.height))
        val w = max(1, (bitmap.width * scale).roundToInt())
        val h = max(1, (bitmap.height * scale).roundToInt())
        val pixels = IntArray(w * h)
        Bitmap.createScaledBitmap(bitmap, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h)
        // For radius 10, sigma is 4.6 and the kernel has 21 taps, so even the outermost taps keep
        // a small weight.
        val sigma = 0.4f * radius + 0.6f
        val kernel = FloatArray(2 * r + 1) { exp(-((it - r) * (it - r)) / (2 * sigma * sigma)) }
        val sum = kernel.sum()
        // Dividing by the sum makes the weights add up to 1, so brightness is kept and each
        // channel sum stays within 0..255.
        for (i in kernel.indices) kernel[i] /= sum
        val blurred = pass(pass(pixels, w, h, kernel, true), w, h, kernel, false)
        return Bitmap.createBitmap(blurred, w, h, Bitmap.Config.ARGB_8888)
    }

    /**
     * One direction of the separable kernel; pixels past an edge repeat the edge pixel.
     */
    private fun pass(src: IntArray, w: Int, h: Int, kernel: FloatArray, horizontal: Boolean): IntArray {
        val r = kernel.size / 2
        return IntArray(src.size) { i ->
            val x = i % w
            val y = i / w
            var a = 0f
            var red = 0f
            var g = 0f
            var b = 0f
            for (k in kernel.indices) {
                val p = if (horizontal) src[y * w + (x + k - r).coerceIn(0, w - 1)]
                else src[(y + k - r).coerceIn(0, h - 1) * w + x]
                val f = kernel[k]
                // ushr keeps the alpha byte positive, where shr would turn alpha above 127
                // negative.
                a += (p ushr 24) * f
                red += (p shr 16 and 0xff) * f
                g += (p shr 8 and 0xff) * f
                b += (p and 0xff) * f
            }
            (a.roundToInt() shl 24) or (red.roundToInt() shl 16) or (g.roundToInt() shl 8) or b.roundToInt()
        }
    }

    companion object {
        private const val MAX_SIZE = 400

        @Suppress("UNUSED_PARAMETER")
        fun with(context: Context) = GaussianBlur()
    }
}
