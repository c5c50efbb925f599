package arrow.core

import arrow.InstanceParametrizedType
import arrow.TypeLiteral
import arrow.instance
import arrow.instances.Tuple10EqInstance
import arrow.typeclasses.Eq

/**
 * EqInstance for arrow.core.Tuple10 built from the given Eq instances
 */
fun <A, B, C, D, E, F, G, H, I, J> Tuple10.Companion.eq(
  EQA: Eq<A>,
  EQB: Eq<B>,
  EQC: Eq<C>,
  EQD: Eq<D>,
  EQE: Eq<E>,
  EQF: Eq<F>,
  EQG: Eq<G>,
  EQH: Eq<H>,
  EQI: Eq<I>,
  EQJ: Eq<J>,
  dummy: Unit = Unit
): Tuple10EqInstance<A, B, C, D, E, F, G, H, I, J> =
  Tuple10EqInstanceImplicits.instance(EQA, EQB, EQC, EQD, EQE, EQF, EQG, EQH, EQI, EQJ)

/**
 * EqInstance implementation for arrow.core.Tuple10 summoning Eq instances for all type params
 */
inline fun <reified A : Any, reified B : Any, reified C : Any, reified D : Any, reified E : Any, reified F : Any, reified G : Any, reified H : Any, reified I : Any, reified J : Any> Tuple10.Companion.eq(
  EQA: Eq<A> = instance(InstanceParametrizedType(Eq::class.java, listOf(object : TypeLiteral<A>() {}.let { if (it.isParameterizedType()) it.type else A::class.java }))),
  EQB: Eq<B> = instance(InstanceParametrizedType(Eq::class.java, listOf(object : TypeLiteral<B>() {}.let { if (it.isParameterizedType()) it.type else B::class.java }))),
  EQC: Eq<C> = instance(InstanceParametrizedType(Eq::class.java, listOf(object : TypeLiteral<C>() {}.let { if (it.isParameterizedType()) it.type else C::class.java }))),
  EQD: Eq<D> = instance(InstanceParametrizedType(Eq::class.java, listOf(object : TypeLiteral<D>() {}.let { if (it.isParameterizedType()) it.type else D::class.java }))),
  EQE: Eq<E> = instance(InstanceParametrizedType(Eq::class.java, listOf(object : TypeLiteral<E>() {}.let { if (it.isParameterizedType()) it.type else E::class.java }))),
  EQF: Eq<F> = instance(InstanceParametrizedType(Eq::class.java, listOf(object : TypeLiteral<F>() {}.let { if (it.isParameterizedType()) it.type else F::class.java }))),
  EQG: Eq<G> = instance(InstanceParametrizedType(Eq::class.java, listOf(object : TypeLiteral<G>() {}.let { if (it.isParameterizedType()) it.type else G::class.java }))),
  EQH: Eq<H> = instance(InstanceParametrizedType(Eq::class.java, listOf(object : TypeLiteral<H>() {}.let { if (it.isParameterizedType()) it.type else H::class.java }))),
  EQI: Eq<I> = instance(InstanceParametrizedType(Eq::class.java, listOf(object : TypeLiteral<I>() {}.let { if (it.isParameterizedType()) it.type else I::class.java }))),
  EQJ: Eq<J> = instance(InstanceParametrizedType(Eq::class.java, listOf(object : TypeLiteral<J>() {}.let { if (it.isParameterizedType()) it.type else J::class.java })))
): Tuple10EqInstance<A, B, C, D, E, F, G, H, I, J> =
  Tuple10EqInstanceImplicits.instance(EQA, EQB, EQC, EQD, EQE, EQF, EQG, EQH, EQI, EQJ)
