package arrow.data

import arrow.instances.KleisliApplicativeErrorInstance
import arrow.typeclasses.MonadError

/**
 * F and E are reified for the default MonadError lookup; D stays unreified because no default
 * needs it.
 */
inline fun <reified F, D, reified E> Kleisli.Companion.applicativeError(FF: MonadError<F, E> = arrow.typeclasses.monadError<F, E>()): KleisliApplicativeErrorInstance<F, D, E> = KleisliApplicativeErrorInstanceImplicits.instance(FF)
// the dummy parameter keeps this overload apart from the inline one above
fun <F, D, E> Kleisli.Companion.applicativeError(FF: MonadError<F, E>, dummy: Unit = Unit): KleisliApplicativeErrorInstance<F, D, E> = KleisliApplicativeErrorInstanceImplicits.instance(FF)
