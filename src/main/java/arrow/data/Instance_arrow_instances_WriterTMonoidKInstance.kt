/*
 * Yields the WriterT MonoidK for F and W from a MonoidK of F alone, supplied directly or found by
 * the reified overload.
 */
package arrow.data

import arrow.InstanceParametrizedType
import arrow.TypeLiteral
import arrow.instance
import arrow.instances.WriterTMonoidKInstance
import arrow.typeclasses.MonoidK

// dummy keeps this overload's JVM signature apart from the reified one
fun <F, W> WriterT.Companion.monoidK(
SS: arrow.typeclasses.MonoidK<F>,
dummy: kotlin.Unit = kotlin.Unit
): arrow.instances.WriterTMonoidKInstance<F, W> = WriterTMonoidKInstanceImplicits.instance<F, W>(SS)

/**
 * If F is itself generic, its full Type goes into the lookup descriptor, and otherwise
 * F::class.java does.
 */
inline fun <reified F, reified W> WriterT.Companion.monoidK(
  SS: arrow.typeclasses.MonoidK<F> = instance(InstanceParametrizedType(MonoidK::class.java,
  listOf(object: TypeLiteral<F>(){}.run { if (this.isParameterizedType) this.type else F::class.java}))) as arrow.typeclasses.MonoidK<F>
): WriterTMonoidKInstance<F, W> = WriterTMonoidKInstanceImplicits.instance<F, W>(SS)
