/*
 * Exposes the Validated SemigroupK instance on the companion, passing a Semigroup for E to
 * ValidatedSemigroupKInstanceImplicits.instance.
 */
package arrow.data

import arrow.instances.ValidatedSemigroupKInstance
import arrow.typeclasses.Semigroup

fun <E> Validated.Companion.semigroupK(SE: Semigroup<E>, dummy: Unit = Unit): ValidatedSemigroupKInstance<E> = ValidatedSemigroupKInstanceImplicits.instance(SE)

/**
 * Defaults SE from the reified E.
 */
private inline fun <reified E> Validated.Companion.semigroupK(SE: Semigroup<E> = arrow.typeclasses.semigroup<E>()): ValidatedSemigroupKInstance<E> = ValidatedSemigroupKInstanceImplicits.instance(SE)
