/*
 * Builds an OptionT monad over F from a Monad of F, passed explicitly or defaulted for reified F.
 */
package arrow.data

import arrow.instances.OptionTMonadInstance
import arrow.typeclasses.Monad

fun <F> OptionT.Companion.monad(FF: Monad<F>, dummy: Unit = Unit): OptionTMonadInstance<F> = OptionTMonadInstanceImplicits.instance(FF)

inline fun <reified F> OptionT.Companion.monad(FF: Monad<F> = arrow.typeclasses.monad<F>()): OptionTMonadInstance<F> = OptionTMonadInstanceImplicits.instance(FF)
