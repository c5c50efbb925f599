/*
 * Builds a MapKW equality instance from key and value Eq instances through
 * MapKWEqInstanceImplicits.instance.
 */
package arrow.data

import arrow.instances.MapKWEqInstance
import arrow.typeclasses.Eq

/**
 * The unused dummy parameter gives this overload a parameter list distinct from the inline one, so
 * both can be declared.
 */
fun <K, A> MapKW.Companion.eq(EQK: Eq<K>, EQA: Eq<A>, dummy: Unit = Unit): MapKWEqInstance<K, A> = MapKWEqInstanceImplicits.instance(EQK, EQA)

inline fun <reified K, reified A> MapKW.Companion.eq(EQK: Eq<K> = arrow.typeclasses.eq<K>(), EQA: Eq<A> = arrow.typeclasses.eq<A>()): MapKWEqInstance<K, A> = MapKWEqInstanceImplicits.instance(EQK, EQA)
