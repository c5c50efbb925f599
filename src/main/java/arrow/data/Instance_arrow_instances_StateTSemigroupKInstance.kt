/*
 * Exposes the StateT SemigroupK instance on the companion, passing both the Monad and the
 * SemigroupK for F to StateTSemigroupKInstanceImplicits.instance.
 */
package arrow.data

import arrow.instances.StateTSemigroupKInstance
import arrow.typeclasses.Monad
import arrow.typeclasses.SemigroupK

/**
 * The unused dummy parameter lets this overload coexist with the private one, whose parameter list
 * is otherwise identical.
 */
fun <F, S> StateT.Companion.semigroupK(FF: Monad<F>, SS: SemigroupK<F>, dummy: Unit = Unit): StateTSemigroupKInstance<F, S> = StateTSemigroupKInstanceImplicits.instance(FF, SS)

private inline fun <reified F, S> StateT.Companion.semigroupK(FF: Monad<F> = arrow.typeclasses.monad<F>(), SS: SemigroupK<F> = arrow.typeclasses.semigroupK<F>()): StateTSemigroupKInstance<F, S> = StateTSemigroupKInstanceImplicits.instance(FF, SS)
