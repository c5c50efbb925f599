/*
 * Builds equality for seven-element tuples from one Eq per position, passed in order to
 * Tuple7EqInstanceImplicits.instance. The public overload resolves any omitted Eq from its reified
 * type at the call site, while the private one requires all seven.
 */
package arrow.core

import arrow.InstanceParametrizedType
import arrow.instance
import arrow.instances.Tuple7EqInstance
import arrow.typeLiteral
import arrow.typeclasses.Eq

/**
 * Defaults run only for omitted arguments, so passing EQC alone still looks up the other six by
 * type; the trailing Unit parameter keeps this signature distinct from the private seven-parameter
 * overload.
 */
inline fun <reified A, reified B, reified C, reified D, reified E, reified F, reified G> Tuple7.Companion.eq(
  EQA: Eq<in A> =
    instance(InstanceParametrizedType(Eq::class.java, listOf(typeLiteral<A>()))),
  EQB: Eq<in B> =
    instance(InstanceParametrizedType(Eq::class.java, listOf(typeLiteral<B>()))),
  EQC: Eq<in C> =
    instance(InstanceParametrizedType(Eq::class.java, listOf(typeLiteral<C>()))),
  EQD: Eq<in D> =
    instance(InstanceParametrizedType(Eq::class.java, listOf(typeLiteral<D>()))),
  EQE: Eq<in E> =
    instance(InstanceParametrizedType(Eq::class.java, listOf(typeLiteral<E>()))),
  EQF: Eq<in F> =
    instance(InstanceParametrizedType(Eq::class.java, listOf(typeLiteral<F>()))),
  EQG: Eq<in G> =
    instance(InstanceParametrizedType(Eq::class.java, listOf(typeLiteral<G>()))),
  dummy: Unit = Unit): Tuple7EqInstance<A, B, C, D, E, F, G> =
  Tuple7EqInstanceImplicits.instance(EQA, EQB, EQC, EQD, EQE, EQF, EQG)


@Suppress("NOTHING_TO_INLINE")
private inline fun <A, B, C, D, E, F, G> Tuple7.Companion.eq(
  eq1: Eq<in A>,
  eq2: Eq<in B>,
  eq3: Eq<in C>,
  eq4: Eq<in D>,
  eq5: Eq<in E>,
  eq6: Eq<in F>,
  eq7: Eq<in G>): Tuple7EqInstance<A, B, C, D, E, F, G> =
  Tuple7EqInstanceImplicits.instance(eq1, eq2, eq3, eq4, eq5, eq6, eq7)
