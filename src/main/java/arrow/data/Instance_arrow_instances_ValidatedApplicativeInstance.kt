/*
 * Exposes the Validated Applicative instance on the companion, built by
 * ValidatedApplicativeInstanceImplicits.instance from a Semigroup for E.
 */
package arrow.data

import arrow.instances.ValidatedApplicativeInstance
import arrow.typeclasses.Semigroup

/**
 * The dummy parameter only separates this signature from the private overload.
 */
fun <E> Validated.Companion.applicative(SE: Semigroup<E>, dummy: Unit = Unit): ValidatedApplicativeInstance<E> = ValidatedApplicativeInstanceImplicits.instance(SE)

private inline fun <reified E> Validated.Companion.applicative(SE: Semigroup<E> = arrow.typeclasses.semigroup<E>()): ValidatedApplicativeInstance<E> = ValidatedApplicativeInstanceImplicits.instance(SE)
