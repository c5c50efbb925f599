/*
 * Small view helpers: switching visibility, loading a URL into an ImageView through Picasso with a
 * placeholder, and greying an ImageView with a saturation colour filter.
 */
package com.mitero.baseandroidapp.views

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.squareup.picasso.Picasso

/**
 * GONE takes the view out of layout so its space closes up; the INVISIBLE variant below hides it
 * but keeps the space.
 */
fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.visibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/**
 * A null or empty url shows the placeholder only; otherwise it shows while Picasso loads.
 */
fun ImageView.loadUrlOrPlaceholder(url: String?, @DrawableRes placeholder: Int) {
    if (url.isNullOrEmpty()) setImageResource(placeholder)
    else Picasso.with(context).load(url).placeholder(placeholder).into(this)
}

/**
 * 0 shows the image in grey, 1 in its own colours.
 */
fun setSaturation(imageView: ImageView, saturation: Float) {
    imageView.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(saturation) })
}
