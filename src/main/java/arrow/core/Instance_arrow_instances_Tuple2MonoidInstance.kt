package arrow.core

import arrow.InstanceParametrizedType
import arrow.TypeLiteral
import arrow.instance
import arrow.instances.Tuple2MonoidInstance
import arrow.typeclasses.Monoid

/**
 * MonoidInstance for arrow.core.Tuple2 built from the given Monoid instances
 */
fun <A, B> Tuple2.Companion.monoid(
  MA: Monoid<A>,
  MB: Monoid<B>,
  dummy: Unit = Unit
): Tuple2MonoidInstance<A, B> =
  Tuple2MonoidInstanceImplicits.instance(MA, MB)

/**
 * MonoidInstance implementation for arrow.core.Tuple2 summoning Monoid instances for all type params
 */
inline fun <reified A : Any, reified B : Any> Tuple2.Companion.monoid(
  MA: Monoid<A> = instance(InstanceParametrizedType(Monoid::class.java, listOf(object : TypeLiteral<A>() {}.let { if (it.isParameterizedType()) it.type else A::class.java }))),
  MB: Monoid<B> = instance(InstanceParametrizedType(Monoid::class.java, listOf(object : TypeLiteral<B>() {}.let { if (it.isParameterizedType()) it.type else B::class.java })))
): Tuple2MonoidInstance<A, B> =
  Tuple2MonoidInstanceImplicits.instance(MA, MB)
