/*
 * Exposes the Validated ApplicativeError instance on the companion; the Semigroup for E goes to
 * ValidatedApplicativeErrorInstanceImplicits.instance.
 */
package arrow.data

import arrow.instances.ValidatedApplicativeErrorInstance
import arrow.typeclasses.Semigroup

fun <E> Validated.Companion.applicativeError(SE: Semigroup<E>, dummy: Unit = Unit): ValidatedApplicativeErrorInstance<E> = ValidatedApplicativeErrorInstanceImplicits.instance(SE)

/**
 * Defaults SE from the reified E, so callers can omit it.
 */
private inline fun <reified E> Validated.Companion.applicativeError(SE: Semigroup<E> = arrow.typeclasses.semigroup<E>()): ValidatedApplicativeErrorInstance<E> = ValidatedApplicativeErrorInstanceImplicits.instance(SE)
