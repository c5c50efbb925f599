/*
 * Activity helpers that build and show dialogs and return them so the caller can dismiss them: a
 * bottom dialog around a custom layout, a message box, a non-cancelable progress dialog and a
 * one-field text prompt.
 */
package com.mitero.mytype.view

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mitero.mytype.R

/**
 * A full-width dialog at the bottom of the screen: the title (left out when empty) above the given layout.
 * onInflated and onCreate both run once the layout is in place, before the dialog shows.
 */
fun Activity.showBottomDialog(
    layout: Int,
    title: String,
    bgColor: Int? = null,
    onInflated: ((Dialog) -> Unit)? = null,
    onCreate: (Dialog.() -> Unit)? = null
): Dialog = Dialog(this).apply {
    // Dropping the window title leaves the TextView added below as the only heading.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        bgColor?.let { setBackgroundColor(it) }
        if (title.isNotEmpty()) addView(TextView(context).apply {
            text = title
            textSize = 18f
            // Padding is in pixels, the text size in sp.
            setPadding(32, 32, 32, 16)
        })
        // Inflating with the LinearLayout as parent attaches the layout under the title.
        View.inflate(context, layout, this)
    })
    window?.run {
        setGravity(Gravity.BOTTOM)
        // Full width and only as tall as the content, anchored at the bottom.
        setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    onInflated?.invoke(this)
    onCreate?.invoke(this)
    show()
}

/**
 * OK only dismisses, since a null listener adds no action.
 */
fun Activity.showInfoDialog(title: String, message: String?): Dialog =
    AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, null).show()

/**
 * Not cancelable: the caller dismisses it.
 */
fun Activity.showLoadingDialog(message: String?): Dialog =
    AlertDialog.Builder(this).setView(ProgressBar(this)).setMessage(message).setCancelable(false).show()

/**
 * onText gets the typed text when OK is tapped.
 */
fun Activity.showTextInputDialog(title: String, onText: (String) -> Unit): Dialog {
    // The EditText is read when OK is tapped, so onText gets the final text; Cancel just
    // dismisses.
    val input = EditText(this)
    return AlertDialog.Builder(this).setTitle(title).setView(input)
        .setPositiveButton(R.string.ok) { _, _ -> onText(input.text.toString()) }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
