/*
 * Builds a MapKW monoid from a Semigroup for the values alone; keys need no instance.
 */
package arrow.data

import arrow.instances.MapKWMonoidInstance
import arrow.typeclasses.Semigroup

fun <K, A> MapKW.Companion.monoid(SG: Semigroup<A>, dummy: Unit = Unit): MapKWMonoidInstance<K, A> = MapKWMonoidInstanceImplicits.instance(SG)

/**
 * With reified A, the Semigroup argument may be omitted and is taken from
 * arrow.typeclasses.semigroup.
 */
inline fun <reified K, reified A> MapKW.Companion.monoid(SG: Semigroup<A> = arrow.typeclasses.semigroup<A>()): MapKWMonoidInstance<K, A> = MapKWMonoidInstanceImplicits.instance(SG)
