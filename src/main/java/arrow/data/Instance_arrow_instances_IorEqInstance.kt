package arrow.data

import arrow.instances.IorEqInstance
import arrow.typeclasses.Eq

/**
 * Reified L and R let the defaults find each Eq by type; Eq<in L> also accepts a supertype's Eq.
 */
inline fun <reified L, reified R> Ior.Companion.eq(EQL: Eq<in L> = arrow.typeclasses.eq<L>(), EQR: Eq<in R> = arrow.typeclasses.eq<R>()): IorEqInstance<L, R> = IorEqInstanceImplicits.instance(EQL, EQR)
// the dummy parameter keeps this overload apart from the inline one above
fun <L, R> Ior.Companion.eq(EQL: Eq<in L>, EQR: Eq<in R>, dummy: Unit = Unit): IorEqInstance<L, R> = IorEqInstanceImplicits.instance(EQL, EQR)
