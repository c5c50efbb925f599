package arrow.core

import arrow.InstanceParametrizedType
import arrow.TypeLiteral
import arrow.instance
import arrow.instances.Tuple2EqInstance
import arrow.typeclasses.Eq

/**
 * EqInstance for arrow.core.Tuple2 built from the given Eq instances
 */
fun <A, B> Tuple2.Companion.eq(
  EQA: Eq<A>,
  EQB: Eq<B>,
  dummy: Unit = Unit
): Tuple2EqInstance<A, B> =
  Tuple2EqInstanceImplicits.instance(EQA, EQB)

/**
 * EqInstance implementation for arrow.core.Tuple2 summoning Eq instances for all type params
 */
inline fun <reified A : Any, reified B : Any> Tuple2.Companion.eq(
  EQA: Eq<A> = instance(InstanceParametrizedType(Eq::class.java, listOf(object : TypeLiteral<A>() {}.let { if (it.isParameterizedType()) it.type else A::class.java }))),
  EQB: Eq<B> = instance(InstanceParametrizedType(Eq::class.java, listOf(object : TypeLiteral<B>() {}.let { if (it.isParameterizedType()) it.type else B::class.java })))
): Tuple2EqInstance<A, B> =
  Tuple2EqInstanceImplicits.instance(EQA, EQB)
