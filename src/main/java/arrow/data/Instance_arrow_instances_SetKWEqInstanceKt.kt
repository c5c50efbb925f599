/*
 * Builds an Eq instance for SetKW from an Eq for its elements.
 */
package arrow.data

import arrow.instances.SetKWEqInstance
import arrow.typeclasses.Eq

/**
 * When no EQ is passed, reified A lets arrow.typeclasses.eq<A>() find one by type at the call
 * site.
 */
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
inline fun <reified A> SetKW.Companion.eq(EQ: Eq<in A> = arrow.typeclasses.eq<A>()
, dummy: Unit = kotlin.Unit): SetKWEqInstance<A> = SetKWEqInstanceImplicits.instance(EQ)

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "UNUSED_VARIABLE")
private fun <A> SetKW.Companion.eq(EQ: Eq<in A>): SetKWEqInstance<A> = SetKWEqInstanceImplicits.instance(EQ)
