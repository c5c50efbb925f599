package arrow.data

import arrow.instances.KleisliMonadInstance
import arrow.typeclasses.Monad

/**
 * Inline is required for reified F in the default; D never needs to be reified.
 */
inline fun <reified F, D> Kleisli.Companion.monad(FF: Monad<F> = arrow.typeclasses.monad<F>()): KleisliMonadInstance<F, D> = KleisliMonadInstanceImplicits.instance(FF)
// the dummy parameter keeps this overload apart from the inline one above
fun <F, D> Kleisli.Companion.monad(FF: Monad<F>, dummy: Unit = Unit): KleisliMonadInstance<F, D> = KleisliMonadInstanceImplicits.instance(FF)
