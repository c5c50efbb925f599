package arrow.data

import arrow.instances.KleisliMonadErrorInstance
import arrow.typeclasses.MonadError

/**
 * FF must be a MonadError over the same error type E that the returned instance exposes.
 */
inline fun <reified F, D, reified E> Kleisli.Companion.monadError(FF: MonadError<F, E> = arrow.typeclasses.monadError<F, E>()): KleisliMonadErrorInstance<F, D, E> = KleisliMonadErrorInstanceImplicits.instance(FF)
// the dummy parameter keeps this overload apart from the inline one above
fun <F, D, E> Kleisli.Companion.monadError(FF: MonadError<F, E>, dummy: Unit = Unit): KleisliMonadErrorInstance<F, D, E> = KleisliMonadErrorInstanceImplicits.instance(FF)
