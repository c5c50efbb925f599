/*
 * Exposes the Validated Eq instance on the companion, built from one Eq for the invalid side and
 * one for the valid side.
 */
package arrow.data

import arrow.instances.ValidatedEqInstance
import arrow.typeclasses.Eq

fun <L, R> Validated.Companion.eq(EQL: Eq<L>, EQR: Eq<R>, dummy: Unit = Unit): ValidatedEqInstance<L, R> = ValidatedEqInstanceImplicits.instance(EQL, EQR)

/**
 * Defaults both Eq instances from the reified L and R.
 */
private inline fun <reified L, reified R> Validated.Companion.eq(EQL: Eq<L> = arrow.typeclasses.eq<L>(), EQR: Eq<R> = arrow.typeclasses.eq<R>()): ValidatedEqInstance<L, R> = ValidatedEqInstanceImplicits.instance(EQL, EQR)
