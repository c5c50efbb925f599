/*
 * Singleton function object that accepts any array, ignores it, and returns Unit.
 */
package me.dorbevik.kotlin.extensions.preconditions

object RequireSizeArray4 : (Array<*>) -> Unit {
    override fun invoke(array: Array<*>) = Unit
}
