/*
 * Yields the WriterT applicative for effect F and log type W from a Monad of F and a Monoid of W.
 * These come either passed explicitly or, in the reified overload, looked up by type, and both
 * routes call the same factory.
 */
package arrow.data

import arrow.InstanceParametrizedType
import arrow.TypeLiteral
import arrow.instance
import arrow.instances.WriterTApplicativeInstance
import arrow.typeclasses.Monad
import arrow.typeclasses.Monoid

// dummy keeps this overload's JVM signature apart from the reified one
fun <F, W> WriterT.Companion.applicative(
  FF: arrow.typeclasses.Monad<F>,
  MM: arrow.typeclasses.Monoid<W>,
  dummy: kotlin.Unit = kotlin.Unit
): arrow.instances.WriterTApplicativeInstance<F, W> = WriterTApplicativeInstanceImplicits.instance<F, W>(FF, MM)

/**
 * Defaults run only for omitted arguments. A generic type argument goes into the lookup whole, and
 * a plain one goes in as its class.
 */
inline fun <reified F, reified W> WriterT.Companion.applicative(
  FF: arrow.typeclasses.Monad<F> = instance(InstanceParametrizedType(Monad::class.java,
  listOf(object: TypeLiteral<F>(){}.run { if (this.isParameterizedType) this.type else F::class.java}))) as arrow.typeclasses.Monad<F>,
  MM: arrow.typeclasses.Monoid<W> = instance(InstanceParametrizedType(Monoid::class.java,
  listOf(object: TypeLiteral<W>(){}.run { if (this.isParameterizedType) this.type else W::class.java}))) as arrow.typeclasses.Monoid<W>
): WriterTApplicativeInstance<F, W> = WriterTApplicativeInstanceImplicits.instance<F, W>(FF, MM)
