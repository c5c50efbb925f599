package com.mitero.baseandroidapp.util

/**
 * block executes if object is not null.
 * */
inline fun Any.ifNotNull(block: () -> Unit) {
    // Receiver is non-null Any, so block always runs.
    block()
}

/**
 * block executes if object is null.
 * */
inline fun Any?.ifNull(block: () -> Unit) {
    if (this == null) block()
}
