/*
 * Exposes the StateT MonadError instance on the companion, passing the supplied MonadError for F
 * to StateTMonadErrorInstanceImplicits.instance.
 */
package arrow.data

import arrow.instances.StateTMonadErrorInstance
import arrow.typeclasses.MonadError

/**
 * The unused dummy parameter keeps this signature distinct from the private overload below.
 */
fun <F, S, E> StateT.Companion.monadError(FF: MonadError<F, E>, dummy: Unit = Unit): StateTMonadErrorInstance<F, S, E> = StateTMonadErrorInstanceImplicits.instance(FF)

private inline fun <reified F, S, reified E> StateT.Companion.monadError(FF: MonadError<F, E> = arrow.typeclasses.monadError<F, E>()): StateTMonadErrorInstance<F, S, E> = StateTMonadErrorInstanceImplicits.instance(FF)
