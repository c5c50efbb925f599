package arrow.data

import arrow.instances.IorMonadInstance
import arrow.typeclasses.Semigroup

/**
 * L is reified only so the default can resolve its Semigroup by type.
 */
inline fun <reified L> Ior.Companion.monad(SL: Semigroup<L> = arrow.typeclasses.semigroup<L>()): IorMonadInstance<L> = IorMonadInstanceImplicits.instance(SL)
// the dummy parameter keeps this overload apart from the inline one above
fun <L> Ior.Companion.monad(SL: Semigroup<L>, dummy: Unit = Unit): IorMonadInstance<L> = IorMonadInstanceImplicits.instance(SL)
