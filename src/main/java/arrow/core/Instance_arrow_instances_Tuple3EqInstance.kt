package arrow.core

import arrow.InstanceParametrizedType
import arrow.TypeLiteral
import arrow.instance
import arrow.instances.Tuple3EqInstance
import arrow.typeclasses.Eq

/**
 * EqInstance for arrow.core.Tuple3 built from the given Eq instances
 */
fun <A, B, C> Tuple3.Companion.eq(
  EQA: Eq<A>,
  EQB: Eq<B>,
  EQC: Eq<C>,
  dummy: Unit = Unit
): Tuple3EqInstance<A, B, C> =
  Tuple3EqInstanceImplicits.instance(EQA, EQB, EQC)

/**
 * EqInstance implementation for arrow.core.Tuple3 summoning Eq instances for all type params
 */
inline fun <reified A : Any, reified B : Any, reified C : Any> Tuple3.Companion.eq(
  EQA: Eq<A> = instance(InstanceParametrizedType(Eq::class.java, listOf(object : TypeLiteral<A>() {}.let { if (it.isParameterizedType()) it.type else A::class.java }))),
  EQB: Eq<B> = instance(InstanceParametrizedType(Eq::class.java, listOf(object : TypeLiteral<B>() {}.let { if (it.isParameterizedType()) it.type else B::class.java }))),
  EQC: Eq<C> = instance(InstanceParametrizedType(Eq::class.java, listOf(object : TypeLiteral<C>() {}.let { if (it.isParameterizedType()) it.type else C::class.java })))
): Tuple3EqInstance<A, B, C> =
  Tuple3EqInstanceImplicits.instance(EQA, EQB, EQC)
