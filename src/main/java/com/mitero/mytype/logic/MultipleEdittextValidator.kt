/*
 * Combines the validity of several EditTextValid fields into one Boolean for a single listener.
 */
package com.mitero.mytype.logic

import com.mitero.mytype.view.EditTextValid

/**
 * Tells its listener whether all added fields are valid: once when the listener is set, then on every check of a field.
 */
class MultipleEdittextValidator {
    private val fields = ArrayList<EditTextValid>()
    private var listener: ((Boolean) -> Unit)? = null

    fun addEdittextValid(field: EditTextValid) {
        fields.add(field)
        // Each field runs check after its own validation, so one edit reports the state of all
        // fields; with no fields, all reports true.
        field.watchers.add(::check)
    }

    fun setListener(listener: (Boolean) -> Unit) {
        this.listener = listener
        check()
    }

    private fun check() {
        listener?.invoke(fields.all { it.isValid })
    }
}
