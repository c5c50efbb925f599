/*
 * Builds an OptionT applicative for effect F; both overloads take a full Monad of F, not just an
 * Applicative.
 */
package arrow.data

import arrow.instances.OptionTApplicativeInstance
import arrow.typeclasses.Monad

fun <F> OptionT.Companion.applicative(FF: Monad<F>, dummy: Unit = Unit): OptionTApplicativeInstance<F> = OptionTApplicativeInstanceImplicits.instance(FF)

inline fun <reified F> OptionT.Companion.applicative(FF: Monad<F> = arrow.typeclasses.monad<F>()): OptionTApplicativeInstance<F> = OptionTApplicativeInstanceImplicits.instance(FF)
