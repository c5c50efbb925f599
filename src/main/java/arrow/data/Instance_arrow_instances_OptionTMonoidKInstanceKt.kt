/*
 * Builds an OptionT MonoidK for F; like the applicative and monad builders, it takes a Monad of F.
 */
package arrow.data

import arrow.instances.OptionTMonoidKInstance
import arrow.typeclasses.Monad

fun <F> OptionT.Companion.monoidK(FF: Monad<F>, dummy: Unit = Unit): OptionTMonoidKInstance<F> = OptionTMonoidKInstanceImplicits.instance(FF)

inline fun <reified F> OptionT.Companion.monoidK(FF: Monad<F> = arrow.typeclasses.monad<F>()): OptionTMonoidKInstance<F> = OptionTMonoidKInstanceImplicits.instance(FF)
