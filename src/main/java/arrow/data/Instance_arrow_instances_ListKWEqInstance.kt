package arrow.data

import arrow.instances.ListKWEqInstance
import arrow.typeclasses.Eq

/**
 * Eq<in A> lets an Eq written for a supertype of A be passed.
 */
inline fun <reified A> ListKW.Companion.eq(EQ: Eq<in A> = arrow.typeclasses.eq<A>()): ListKWEqInstance<A> = ListKWEqInstanceImplicits.instance(EQ)
// the dummy parameter keeps this overload apart from the inline one above
fun <A> ListKW.Companion.eq(EQ: Eq<in A>, dummy: Unit = Unit): ListKWEqInstance<A> = ListKWEqInstanceImplicits.instance(EQ)
