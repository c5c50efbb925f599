/*
 * Null-tolerant collection helpers; getItemOrNull gives null for any index outside 0 until size.
 */
package com.mitero.baseandroidapp.util

fun <T> List<T>.getItemOrNull(index: Int) = getOrNull(index)

/**
 * Callable on a null receiver, which counts as empty.
 */
fun Collection<*>?.isEmptyOrNull() = this == null || isEmpty()

/**
 * Replaces the first occurrence of old with new; nothing happens when old is missing.
 */
fun <T> MutableList<T>.replace(old: T, new: T) {
    val index = indexOf(old)
    if (index >= 0) set(index, new)
}
