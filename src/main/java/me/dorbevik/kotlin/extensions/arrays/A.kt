/*
 * Builds a nullable array holding a copy of each vararg element.
 */
package me.dorbevik.kotlin.extensions.arrays

object A {
    private inline operator fun <reified T> get(vararg x: T) = Array<T?>(x.size) { x[it] }
}
