/*
 * Builds an Eq instance for SequenceKW from an Eq for its elements.
 */
package arrow.data

import arrow.instances.SequenceKWEqInstance
import arrow.typeclasses.Eq

/**
 * EQ takes Eq<in A>, so an Eq for a supertype of A also works, and the default lookup needs
 * reified A.
 */
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
inline fun <reified A> SequenceKW.Companion.eq(EQ: Eq<in A> = arrow.typeclasses.eq<A>()
, dummy: Unit = kotlin.Unit): SequenceKWEqInstance<A> = SequenceKWEqInstanceImplicits.instance(EQ)

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "UNUSED_VARIABLE")
private fun <A> SequenceKW.Companion.eq(EQ: Eq<in A>): SequenceKWEqInstance<A> = SequenceKWEqInstanceImplicits.instance(EQ)
