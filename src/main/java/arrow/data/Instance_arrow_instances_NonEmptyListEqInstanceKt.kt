/*
 * Builds a NonEmptyList equality instance from an element Eq, given explicitly or looked up for
 * reified A.
 */
package arrow.data

import arrow.instances.NonEmptyListEqInstance
import arrow.typeclasses.Eq

fun <A> NonEmptyList.Companion.eq(EQ: Eq<A>, dummy: Unit = Unit): NonEmptyListEqInstance<A> = NonEmptyListEqInstanceImplicits.instance(EQ)

inline fun <reified A> NonEmptyList.Companion.eq(EQ: Eq<A> = arrow.typeclasses.eq<A>()): NonEmptyListEqInstance<A> = NonEmptyListEqInstanceImplicits.instance(EQ)
