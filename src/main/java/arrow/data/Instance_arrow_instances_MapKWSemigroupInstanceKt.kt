/*
 * Builds a MapKW semigroup from a value Semigroup, given explicitly or by a default lookup for
 * reified A.
 */
package arrow.data

import arrow.instances.MapKWSemigroupInstance
import arrow.typeclasses.Semigroup

/**
 * The dummy parameter only separates this overload's parameter list from the inline one.
 */
fun <K, A> MapKW.Companion.semigroup(SG: Semigroup<A>, dummy: Unit = Unit): MapKWSemigroupInstance<K, A> = MapKWSemigroupInstanceImplicits.instance(SG)

inline fun <reified K, reified A> MapKW.Companion.semigroup(SG: Semigroup<A> = arrow.typeclasses.semigroup<A>()): MapKWSemigroupInstance<K, A> = MapKWSemigroupInstanceImplicits.instance(SG)
