/*
 * Yields the WriterT monad for effect F and log type W, built from a Monad of F and a Monoid of W.
 * Like the applicative builders, it takes explicit instances or defaults resolved per type
 * argument.
 */
package arrow.data

import arrow.InstanceParametrizedType
import arrow.TypeLiteral
import arrow.instance
import arrow.instances.WriterTMonadInstance
import arrow.typeclasses.Monad
import arrow.typeclasses.Monoid

// dummy keeps this overload's JVM signature apart from the reified one
fun <F, W> WriterT.Companion.monad(
  FF: arrow.typeclasses.Monad<F>,
  MM: arrow.typeclasses.Monoid<W>,
  dummy: kotlin.Unit = kotlin.Unit
): arrow.instances.WriterTMonadInstance<F, W> = WriterTMonadInstanceImplicits.instance<F, W>(FF, MM)

/**
 * The two lookups are independent, so passing one instance explicitly still resolves the other by
 * type.
 */
inline fun <reified F, reified W> WriterT.Companion.monad(
  FF: arrow.typeclasses.Monad<F> = instance(InstanceParametrizedType(Monad::class.java,
  listOf(object: TypeLiteral<F>(){}.run { if (this.isParameterizedType) this.type else F::class.java}))) as arrow.typeclasses.Monad<F>,
  MM: arrow.typeclasses.Monoid<W> = instance(InstanceParametrizedType(Monoid::class.java,
  listOf(object: TypeLiteral<W>(){}.run { if (this.isParameterizedType) this.type else W::class.java}))) as arrow.typeclasses.Monoid<W>
): WriterTMonadInstance<F, W> = WriterTMonadInstanceImplicits.instance<F, W>(FF, MM)
