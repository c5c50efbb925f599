/*
 * Handles six elements: each eq overload supplies one Eq per position, A through F, and delegates
 * to Tuple6EqInstanceImplicits.instance.
 */
package arrow.core

import arrow.InstanceParametrizedType
import arrow.instance
import arrow.instances.Tuple6EqInstance
import arrow.typeLiteral
import arrow.typeclasses.Eq

/**
 * The arguments go to Tuple6EqInstanceImplicits.instance in the same order, and the defaulted Unit
 * parameter only separates this signature from the private overload.
 */
fun <A, B, C, D, E, F> Tuple6.Companion.eq(EQA: Eq<A>, EQB: Eq<B>, EQC: Eq<C>, EQD: Eq<D>,
    EQE: Eq<E>, EQF: Eq<F>, dummy: Unit = Unit): Tuple6EqInstance<A, B, C, D, E, F> =
    Tuple6EqInstanceImplicits.instance(EQA, EQB, EQC, EQD, EQE, EQF)

/**
 * Because the function is inline with reified parameters, typeLiteral sees the caller's concrete
 * types, and any Eq the caller passes replaces that position's lookup.
 */
private inline fun <reified A, reified B, reified C, reified D, reified E, reified F> Tuple6.Companion.eq(eq1: Eq<A> = instance(InstanceParametrizedType(Eq::class.java,
    listOf(typeLiteral<A>()))), eq2: Eq<B> = instance(InstanceParametrizedType(Eq::class.java,
    listOf(typeLiteral<B>()))), eq3: Eq<C> = instance(InstanceParametrizedType(Eq::class.java,
    listOf(typeLiteral<C>()))), eq4: Eq<D> = instance(InstanceParametrizedType(Eq::class.java,
    listOf(typeLiteral<D>()))), eq5: Eq<E> = instance(InstanceParametrizedType(Eq::class.java,
    listOf(typeLiteral<E>()))), eq6: Eq<F> = instance(InstanceParametrizedType(Eq::class.java,
    listOf(typeLiteral<F>())))): Tuple6EqInstance<A, B, C, D, E, F> =
    Tuple6EqInstanceImplicits.instance(eq1, eq2, eq3, eq4, eq5, eq6)
