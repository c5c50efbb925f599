/*
 * Singleton function object that takes an array of any length and returns Unit without reading it.
 */
package me.dorbevik.kotlin.extensions.preconditions

object RequireSizeArray6 : (Array<*>) -> Unit {
    override fun invoke(array: Array<*>) = Unit
}
