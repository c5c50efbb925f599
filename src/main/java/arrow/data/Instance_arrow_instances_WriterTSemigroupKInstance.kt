/*
 * Yields the WriterT SemigroupK for F and W from a SemigroupK of F, either passed in or resolved
 * from F's type at the call site.
 */
package arrow.data

import arrow.InstanceParametrizedType
import arrow.TypeLiteral
import arrow.instance
import arrow.instances.WriterTSemigroupKInstance
import arrow.typeclasses.SemigroupK

// dummy keeps this overload's JVM signature apart from the reified one
fun <F, W> WriterT.Companion.semigroupK(
SS: arrow.typeclasses.SemigroupK<F>,
dummy: kotlin.Unit = kotlin.Unit
): arrow.instances.WriterTSemigroupKInstance<F, W> = WriterTSemigroupKInstanceImplicits.instance<F, W>(SS)

/**
 * Being inline and reified, each call site builds its own TypeLiteral subclass for its F, and a
 * passed SS skips that lookup.
 */
inline fun <reified F, reified W> WriterT.Companion.semigroupK(
  SS: arrow.typeclasses.SemigroupK<F> = instance(InstanceParametrizedType(SemigroupK::class.java,
  listOf(object: TypeLiteral<F>(){}.run { if (this.isParameterizedType) this.type else F::class.java}))) as arrow.typeclasses.SemigroupK<F>
): WriterTSemigroupKInstance<F, W> = WriterTSemigroupKInstanceImplicits.instance<F, W>(SS)
