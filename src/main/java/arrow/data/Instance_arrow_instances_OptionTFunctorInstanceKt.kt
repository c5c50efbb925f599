/*
 * Builds an OptionT functor over F, needing only a Functor of F.
 */
package arrow.data

import arrow.instances.OptionTFunctorInstance
import arrow.typeclasses.Functor

fun <F> OptionT.Companion.functor(FF: Functor<F>, dummy: Unit = Unit): OptionTFunctorInstance<F> = OptionTFunctorInstanceImplicits.instance(FF)

/**
 * With reified F, the Functor argument can be omitted and comes from arrow.typeclasses.functor.
 */
inline fun <reified F> OptionT.Companion.functor(FF: Functor<F> = arrow.typeclasses.functor<F>()): OptionTFunctorInstance<F> = OptionTFunctorInstanceImplicits.instance(FF)
