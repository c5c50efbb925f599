/*
 * Exposes the StateT Monad instance on the companion; both overloads pass the Monad for F to
 * StateTMonadInstanceImplicits.instance.
 */
package arrow.data

import arrow.instances.StateTMonadInstance
import arrow.typeclasses.Monad

fun <F, S> StateT.Companion.monad(FF: Monad<F>, dummy: Unit = Unit): StateTMonadInstance<F, S> = StateTMonadInstanceImplicits.instance(FF)

/**
 * Defaults FF from the reified F.
 */
private inline fun <reified F, S> StateT.Companion.monad(FF: Monad<F> = arrow.typeclasses.monad<F>()): StateTMonadInstance<F, S> = StateTMonadInstanceImplicits.instance(FF)
