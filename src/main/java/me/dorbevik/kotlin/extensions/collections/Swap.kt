/*
 * Swaps two elements with one read and two writes, using the displaced value that set returns.
 */
package me.dorbevik.kotlin.extensions.collections

/**
 * Exchanges the elements at the two positions of the list in place.
 */
fun <T> swap(list: MutableList<T>, from: Int, to: Int) {
    list[from] = list.set(to, list[from])
}
