/*
 * Singleton no-argument function object whose invocation does nothing and returns Unit.
 */
package me.dorbevik.kotlin.extensions.preconditions

object RequireNotNullAction : () -> Unit {
    override fun invoke() = Unit
}
