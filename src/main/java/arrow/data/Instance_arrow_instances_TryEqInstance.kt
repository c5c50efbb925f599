/*
 * Exposes the Try Eq instance on the companion, built by TryEqInstanceImplicits.instance from an
 * Eq for the success value.
 */
package arrow.data

import arrow.instances.TryEqInstance
import arrow.typeclasses.Eq

fun <A> Try.Companion.eq(EQA: Eq<A>, dummy: Unit = Unit): TryEqInstance<A> = TryEqInstanceImplicits.instance(EQA)

private inline fun <reified A> Try.Companion.eq(EQA: Eq<A> = arrow.typeclasses.eq<A>()): TryEqInstance<A> = TryEqInstanceImplicits.instance(EQA)
