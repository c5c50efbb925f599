/*
 * Singleton function object that takes a collection of any size and returns Unit without reading
 * it.
 */
package me.dorbevik.kotlin.extensions.preconditions

object RequireSizeCollection3 : (Collection<*>) -> Unit {
    override fun invoke(collection: Collection<*>) = Unit
}
