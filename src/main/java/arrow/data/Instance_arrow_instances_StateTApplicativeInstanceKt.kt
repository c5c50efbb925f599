/*
 * Builds an Applicative instance for StateT with state S from a Monad for the effect F.
 */
package arrow.data

import arrow.instances.StateTApplicativeInstance
import arrow.typeclasses.Monad

/**
 * The instance takes a Monad<F>, not only an Applicative<F>, and reified F lets the default find
 * it by type.
 */
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
inline fun <reified F, S> StateT.Companion.applicative(FF: Monad<F> = arrow.typeclasses.monad<F>()
, dummy: Unit = kotlin.Unit): StateTApplicativeInstance<F, S> = StateTApplicativeInstanceImplicits.instance(FF)

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "UNUSED_VARIABLE")
private fun <F, S> StateT.Companion.applicative(FF: Monad<F>): StateTApplicativeInstance<F, S> = StateTApplicativeInstanceImplicits.instance(FF)
