/*
 * Builds, configures and shows a plain Dialog from a layout, and returns it so the caller can
 * dismiss it later.
 */
package com.mitero.baseandroidapp.util

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import androidx.annotation.LayoutRes

/**
 * Shows a dialog with the given layout; block sets it up before it is shown.
 */
fun Context.showCustomDialog(@LayoutRes layoutId: Int, gravity: Int = Gravity.CENTER, block: Dialog.() -> Unit) =
    Dialog(this).apply {
        setContentView(layoutId)
        // block runs after this and may still change the gravity.
        window?.setGravity(gravity)
        block()
        show()
    }
