package arrow.data

import arrow.instances.KleisliApplicativeInstance
import arrow.typeclasses.Applicative

/**
 * D appears only in the return type, so callers must state it; F is reified for the default
 * Applicative.
 */
inline fun <reified F, D> Kleisli.Companion.applicative(FF: Applicative<F> = arrow.typeclasses.applicative<F>()): KleisliApplicativeInstance<F, D> = KleisliApplicativeInstanceImplicits.instance(FF)
// the dummy parameter keeps this overload apart from the inline one above
fun <F, D> Kleisli.Companion.applicative(FF: Applicative<F>, dummy: Unit = Unit): KleisliApplicativeInstance<F, D> = KleisliApplicativeInstanceImplicits.instance(FF)
