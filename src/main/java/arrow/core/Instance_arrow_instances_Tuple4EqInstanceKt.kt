/*
 * Builds a Tuple4EqInstance from one Eq per element, either passed in explicitly or looked up by
 * element type.
 */
package arrow.core

import arrow.InstanceParametrizedType
import arrow.instance
import arrow.instances.Tuple4EqInstance
import arrow.typeLiteral
import arrow.typeclasses.Eq

/**
 * The Unit parameter keeps this signature apart from the private overload, which has the same four
 * Eq parameter types.
 */
fun <A, B, C, D> Tuple4.Companion.eq(EQA: Eq<A>, EQB: Eq<B>, EQC: Eq<C>, EQD: Eq<D>, dummy: Unit = Unit): Tuple4EqInstance<A, B, C, D> =
    Tuple4EqInstanceImplicits.instance(EQA, EQB, EQC, EQD)

/**
 * Reified types let typeLiteral capture each element type at the call site, so each omitted Eq is
 * fetched through instance.
 */
private inline fun <reified A, reified B, reified C, reified D> Tuple4.Companion.eq(eq1: Eq<A> = instance(InstanceParametrizedType(Eq::class.java,
    listOf(typeLiteral<A>()))), eq2: Eq<B> = instance(InstanceParametrizedType(Eq::class.java,
    listOf(typeLiteral<B>()))), eq3: Eq<C> = instance(InstanceParametrizedType(Eq::class.java,
    listOf(typeLiteral<C>()))), eq4: Eq<D> = instance(InstanceParametrizedType(Eq::class.java,
    listOf(typeLiteral<D>())))): Tuple4EqInstance<A, B, C, D> =
    Tuple4EqInstanceImplicits.instance(eq1, eq2, eq3, eq4)
