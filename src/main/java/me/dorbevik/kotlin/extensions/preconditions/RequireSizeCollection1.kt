/*
 * Singleton function object that accepts any collection, ignores it, and returns Unit.
 */
package me.dorbevik.kotlin.extensions.preconditions

object RequireSizeCollection1 : (Collection<*>) -> Unit {
    override fun invoke(collection: Collection<*>) = Unit
}
