/*
 * Fills a spinner with labels made from an array and reports each selection with its index, label
 * and original element.
 */
package com.mitero.baseandroidapp.logic

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.widget.AppCompatSpinner

fun <T> AppCompatSpinner.addBasicAdapter(data: Array<T>, toString: (T) -> String, listener: (Int, String, T) -> Unit): ArrayAdapter<String> {

    // Labels are mapped in array order, so each adapter position matches the same index in data.
    val dataAdapter = ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, data.map { toString(it) })

    adapter = dataAdapter

    setSelection(0)

    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Because both lists share order and length, the position picks both the label and the
            // element.
            listener(position, dataAdapter.getItem(position), data[position])
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    return dataAdapter
}
