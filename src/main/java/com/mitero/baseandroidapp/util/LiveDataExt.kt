/*
 * Helpers that call an observer with the present value before subscribing, keep observer removals
 * in a caller's list, re-deliver a value after an in-place edit, and swap list values for changed
 * copies so that observers are told.
 */
package com.mitero.baseandroidapp.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Calls observer with the current value (null included) right away, then observes while owner is
 * started, which may deliver the same value once more.
 */
fun <T> LiveData<T>.observeAndCall(owner: LifecycleOwner, observer: Observer<in T>) {
    observer.onChanged(value)
    observe(owner, observer)
}

/**
 * Like observeAndCall, but the observer stays registered until removed.
 */
fun <T> LiveData<T>.observeForeverAndCall(observer: Observer<in T>) {
    observer.onChanged(value)
    observeForever(observer)
}

/**
 * Like observeForeverAndCall; the observer's removal is added to removals, to be run once it is no
 * longer wanted.
 */
fun <T> LiveData<T>.observeForeverAndCall(removals: MutableList<() -> Unit>, observer: Observer<in T>) {
    observeForeverAndCall(observer)
    // The closure holds this LiveData and observer; run each entry once when the observer is done
    // with, or it stays registered.
    removals += { removeObserver(observer) }
}

/**
 * The value is set at once, from any thread.
 */
fun <T> mutableLiveDataOf(value: T?) = MutableLiveData<T>(value)

/**
 * Re-delivers the current value after an in-place change. It is posted to the main thread, so it
 * runs after values posted before it.
 */
fun <T> MutableLiveData<T>.notifyObservers() = runOnUI { value = value }

/**
 * Sets a new list with item added, at the end unless index is given, so observers see a change.
 */
fun <T> MutableLiveData<List<T>>.addItemAndCopy(item: T, index: Int = value?.size ?: 0) {
    // Example: [a, b] with c gives [a, b, c], with index 0 gives [c, a, b]; an index above the
    // size throws. Setting value must happen on the main thread.
    value = value.orEmpty().toMutableList().apply { add(index, item) }
}

/**
 * Sets a new list without the first occurrence of item.
 */
fun <T> MutableLiveData<List<T>>.removeItemAndCopy(item: T) {
    // Example: [a, b, a] without a gives [b, a]; a missing item still sets an equal copy, so
    // observers are called anyway.
    value = value.orEmpty() - item
}

/**
 * Both top-level forms would clash with their extensions at the JVM level, so they get the
 * distinct names that Java callers use.
 */
@JvmName("observeAndCallOf")
fun <T> observeAndCall(liveData: LiveData<T>, owner: LifecycleOwner, observer: Observer<in T>) = liveData.observeAndCall(owner, observer)

@JvmName("observeForeverAndCallOf")
fun <T> observeForeverAndCall(liveData: LiveData<T>, observer: Observer<in T>) = liveData.observeForeverAndCall(observer)
