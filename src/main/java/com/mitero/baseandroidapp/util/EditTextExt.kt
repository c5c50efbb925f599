/*
 * Kotlin lambda forms for reading an EditText's text and following its changes.
 */
package com.mitero.baseandroidapp.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun EditText.getTextString() = text.toString()

/**
 * listener gets the whole text after each change.
 */
fun EditText.addTextChangedListener(listener: (String) -> Unit) = addTextChangedListener(object : TextWatcher {
    // Only afterTextChanged is forwarded; the other two callbacks do nothing.
    override fun afterTextChanged(s: Editable?) = listener(s.toString())

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
})
