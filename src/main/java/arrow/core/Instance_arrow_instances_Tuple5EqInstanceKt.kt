/*
 * Follows the same shape for five elements: both eq overloads pass their Eq instances, in element
 * order, to Tuple5EqInstanceImplicits.instance.
 */
package arrow.core

import arrow.InstanceParametrizedType
import arrow.instance
import arrow.instances.Tuple5EqInstance
import arrow.typeLiteral
import arrow.typeclasses.Eq

/**
 * Callers can leave out dummy; it exists only so this signature differs from the private overload,
 * since both otherwise take five Eq arguments.
 */
fun <A, B, C, D, E> Tuple5.Companion.eq(EQA: Eq<A>, EQB: Eq<B>, EQC: Eq<C>, EQD: Eq<D>, EQE: Eq<E>,
    dummy: Unit = Unit): Tuple5EqInstance<A, B, C, D, E> =
    Tuple5EqInstanceImplicits.instance(EQA, EQB, EQC, EQD, EQE)

/**
 * Each default builds an Eq type request parameterized by that position's type literal; for
 * example, eq5 asks for Eq of E.
 */
private inline fun <reified A, reified B, reified C, reified D, reified E> Tuple5.Companion.eq(eq1: Eq<A> = instance(InstanceParametrizedType(Eq::class.java,
    listOf(typeLiteral<A>()))), eq2: Eq<B> = instance(InstanceParametrizedType(Eq::class.java,
    listOf(typeLiteral<B>()))), eq3: Eq<C> = instance(InstanceParametrizedType(Eq::class.java,
    listOf(typeLiteral<C>()))), eq4: Eq<D> = instance(InstanceParametrizedType(Eq::class.java,
    listOf(typeLiteral<D>()))), eq5: Eq<E> = instance(InstanceParametrizedType(Eq::class.java,
    listOf(typeLiteral<E>())))): Tuple5EqInstance<A, B, C, D, E> =
    Tuple5EqInstanceImplicits.instance(eq1, eq2, eq3, eq4, eq5)
