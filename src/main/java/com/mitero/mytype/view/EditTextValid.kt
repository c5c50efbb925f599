/*
 * An EditText that rechecks its rule after every text change, reports the result to one listener
 * and then runs its watchers. Rules come from a regex, a Pattern or another EditTextValid, and
 * isValid evaluates the rule on the current text whenever it is read. Watchers let other fields or
 * a MultipleEdittextValidator react to this field's checks.
 */
package com.mitero.mytype.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import java.util.regex.Pattern

/**
 * An edit text checked against one rule; without a rule any text is valid. Validity is reported on every text change.
 */
class EditTextValid @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    private var rule: (String) -> Boolean = { true }
    private var validityListener: ((Boolean) -> Unit)? = null

    /**
     * Run after each check: fields validated against this one and MultipleEdittextValidator.
     */
    internal val watchers = ArrayList<() -> Unit>()

    val isValid: Boolean
        get() = rule(text.toString())

    init {
        addTextChangedListener(object : TextWatcher {
            // afterTextChanged runs once the text is updated, so isValid sees the new text.
            override fun afterTextChanged(s: Editable?) = validate()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun setValidatorByRegex(regex: String) {
        val pattern = Regex(regex)
        // matches needs the whole text to fit: with the regex [0-9]+, 12 is valid and 12a is not.
        rule = { pattern.matches(it) }
    }

    fun setValidatorByPattern(pattern: Pattern) {
        rule = { pattern.matcher(it).matches() }
    }

    /**
     * Valid while the text equals the other field's text; a change in either field checks this one again.
     */
    fun setValidatorByEditTextValid(other: EditTextValid) {
        rule = { it == other.text.toString() }
        // Every call adds one more watcher to the other field.
        other.watchers.add(::validate)
    }

    fun setValidityListener(listener: (Boolean) -> Unit) {
        validityListener = listener
    }

    private fun validate() {
        validityListener?.invoke(isValid)
        watchers.forEach { it() }
    }
}
