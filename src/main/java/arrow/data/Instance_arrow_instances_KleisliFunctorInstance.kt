package arrow.data

import arrow.instances.KleisliFunctorInstance
import arrow.typeclasses.Functor

/**
 * Passing FF explicitly skips the type-based lookup; the default runs only when FF is omitted.
 */
inline fun <reified F, D> Kleisli.Companion.functor(FF: Functor<F> = arrow.typeclasses.functor<F>()): KleisliFunctorInstance<F, D> = KleisliFunctorInstanceImplicits.instance(FF)
// the dummy parameter keeps this overload apart from the inline one above
fun <F, D> Kleisli.Companion.functor(FF: Functor<F>, dummy: Unit = Unit): KleisliFunctorInstance<F, D> = KleisliFunctorInstanceImplicits.instance(FF)
