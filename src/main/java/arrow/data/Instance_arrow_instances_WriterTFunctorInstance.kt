/*
 * Yields the WriterT functor for F and W, needing only a Functor of F, while W is fixed purely by
 * the call's type arguments.
 */
package arrow.data

import arrow.InstanceParametrizedType
import arrow.TypeLiteral
import arrow.instance
import arrow.instances.WriterTFunctorInstance
import arrow.typeclasses.Functor

// dummy keeps this overload's JVM signature apart from the reified one
fun <F, W> WriterT.Companion.functor(
FF: arrow.typeclasses.Functor<F>,
dummy: kotlin.Unit = kotlin.Unit
): arrow.instances.WriterTFunctorInstance<F, W> = WriterTFunctorInstanceImplicits.instance<F, W>(FF)

/**
 * The anonymous TypeLiteral subclass captures F, and casting the lookup result checks that it is a
 * Functor but, by erasure, not its F.
 */
inline fun <reified F, reified W> WriterT.Companion.functor(
  FF: arrow.typeclasses.Functor<F> = instance(InstanceParametrizedType(Functor::class.java,
  listOf(object: TypeLiteral<F>(){}.run { if (this.isParameterizedType) this.type else F::class.java}))) as arrow.typeclasses.Functor<F>
): WriterTFunctorInstance<F, W> = WriterTFunctorInstanceImplicits.instance<F, W>(FF)
