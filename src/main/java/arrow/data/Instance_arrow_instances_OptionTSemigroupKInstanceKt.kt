/*
 * Builds the OptionT SemigroupK instance from a Monad for the wrapped effect F.
 */
package arrow.data

import arrow.instances.OptionTSemigroupKInstance
import arrow.typeclasses.Monad

/**
 * Reified F lets the default Monad<F> be found by type, and dummy keeps this signature apart from
 * the private overload.
 */
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
inline fun <reified F> OptionT.Companion.semigroupK(FF: Monad<F> = arrow.typeclasses.monad<F>()
, dummy: Unit = kotlin.Unit): OptionTSemigroupKInstance<F> = OptionTSemigroupKInstanceImplicits.instance(FF)

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "UNUSED_VARIABLE")
private fun <F> OptionT.Companion.semigroupK(FF: Monad<F>): OptionTSemigroupKInstance<F> = OptionTSemigroupKInstanceImplicits.instance(FF)
