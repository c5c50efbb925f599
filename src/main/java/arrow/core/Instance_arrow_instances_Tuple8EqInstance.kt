/*
 * Builds equality for eight-element tuples by pairing each position A through H with its own Eq
 * and passing all eight, in that order, to Tuple8EqInstanceImplicits.instance. The reified
 * overload can fill in missing instances by type, while the private overload takes all eight
 * explicitly and needs no type information.
 */
package arrow.core

import arrow.InstanceParametrizedType
import arrow.instance
import arrow.instances.Tuple8EqInstance
import arrow.typeLiteral
import arrow.typeclasses.Eq

/**
 * Each default wraps Eq and the reified type argument in an InstanceParametrizedType and resolves
 * it with instance, but only when that argument is left out; dummy adds a ninth parameter so this
 * overload does not clash with the private eight-parameter one.
 */
inline fun <reified A, reified B, reified C, reified D, reified E, reified F, reified G, reified H> Tuple8.Companion.eq(
  EQA: Eq<in A> = instance(InstanceParametrizedType(Eq::class.java, listOf(typeLiteral<A>()))),
  EQB: Eq<in B> = instance(InstanceParametrizedType(Eq::class.java, listOf(typeLiteral<B>()))),
  EQC: Eq<in C> = instance(InstanceParametrizedType(Eq::class.java, listOf(typeLiteral<C>()))),
  EQD: Eq<in D> = instance(InstanceParametrizedType(Eq::class.java, listOf(typeLiteral<D>()))),
  EQE: Eq<in E> = instance(InstanceParametrizedType(Eq::class.java, listOf(typeLiteral<E>()))),
  EQF: Eq<in F> = instance(InstanceParametrizedType(Eq::class.java, listOf(typeLiteral<F>()))),
  EQG: Eq<in G> = instance(InstanceParametrizedType(Eq::class.java, listOf(typeLiteral<G>()))),
  EQH: Eq<in H> = instance(InstanceParametrizedType(Eq::class.java, listOf(typeLiteral<H>()))),
  dummy: Unit = Unit): Tuple8EqInstance<A, B, C, D, E, F, G, H> =
  Tuple8EqInstanceImplicits.instance(EQA, EQB, EQC, EQD, EQE, EQF, EQG, EQH)


@Suppress("NOTHING_TO_INLINE")
private inline fun <A, B, C, D, E, F, G, H> Tuple8.Companion.eq(
  eq1: Eq<in A>,
  eq2: Eq<in B>,
  eq3: Eq<in C>,
  eq4: Eq<in D>,
  eq5: Eq<in E>,
  eq6: Eq<in F>,
  eq7: Eq<in G>,
  eq8: Eq<in H>): Tuple8EqInstance<A, B, C, D, E, F, G, H> =
  Tuple8EqInstanceImplicits.instance(eq1, eq2, eq3, eq4, eq5, eq6, eq7, eq8)
