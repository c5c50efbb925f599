/*
 * Builds an OptionT Foldable for F from a Foldable of F, passed in or defaulted by a lookup for
 * reified F.
 */
package arrow.data

import arrow.instances.OptionTFoldableInstance
import arrow.typeclasses.Foldable

fun <F> OptionT.Companion.foldable(FFF: Foldable<F>, dummy: Unit = Unit): OptionTFoldableInstance<F> = OptionTFoldableInstanceImplicits.instance(FFF)

inline fun <reified F> OptionT.Companion.foldable(FFF: Foldable<F> = arrow.typeclasses.foldable<F>()): OptionTFoldableInstance<F> = OptionTFoldableInstanceImplicits.instance(FFF)
