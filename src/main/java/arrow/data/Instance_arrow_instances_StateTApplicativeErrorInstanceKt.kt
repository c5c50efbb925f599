/*
 * Builds an ApplicativeError instance for StateT with state S and error E from a MonadError for
 * the effect F.
 */
package arrow.data

import arrow.instances.StateTApplicativeErrorInstance
import arrow.typeclasses.MonadError

/**
 * F and E are reified for the default MonadError<F, E> lookup, while state S has no bound and is
 * not reified.
 */
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
inline fun <reified F, S, reified E> StateT.Companion.applicativeError(FF: MonadError<F, E> = arrow.typeclasses.monadError<F, E>()
, dummy: Unit = kotlin.Unit): StateTApplicativeErrorInstance<F, S, E> = StateTApplicativeErrorInstanceImplicits.instance(FF)

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "UNUSED_VARIABLE")
private fun <F, S, E> StateT.Companion.applicativeError(FF: MonadError<F, E>): StateTApplicativeErrorInstance<F, S, E> = StateTApplicativeErrorInstanceImplicits.instance(FF)
