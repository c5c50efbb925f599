/*
 * Runs code only when a Bundle holds a given key or a non-null string under it.
 */
package com.mitero.baseandroidapp.util

import android.os.Bundle

/**
 * A key stored with a null value still runs block.
 */
fun Bundle.ifContainsKey(key: String, block: Bundle.() -> Unit) {
    if (containsKey(key)) block()
}

/**
 * Runs block only for a non-null string under key.
 */
fun Bundle.ifContainsString(key: String, block: (String) -> Unit) {
    getString(key)?.let(block)
}

/**
 * For objects stored as JSON strings (see asJson); block gets the JSON.
 */
fun Bundle.ifContainsObject(key: String, block: (String) -> Unit) = ifContainsString(key, block)
