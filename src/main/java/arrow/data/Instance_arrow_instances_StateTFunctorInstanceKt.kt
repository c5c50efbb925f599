/*
 * Builds a Functor instance for StateT with state S from a Functor for the effect F.
 */
package arrow.data

import arrow.instances.StateTFunctorInstance
import arrow.typeclasses.Functor

/**
 * Passing FF explicitly skips the type-based lookup, and because no parameter uses S, S must be
 * given or inferred from the expected result type.
 */
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
inline fun <reified F, S> StateT.Companion.functor(FF: Functor<F> = arrow.typeclasses.functor<F>()
, dummy: Unit = kotlin.Unit): StateTFunctorInstance<F, S> = StateTFunctorInstanceImplicits.instance(FF)

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "UNUSED_VARIABLE")
private fun <F, S> StateT.Companion.functor(FF: Functor<F>): StateTFunctorInstance<F, S> = StateTFunctorInstanceImplicits.instance(FF)
