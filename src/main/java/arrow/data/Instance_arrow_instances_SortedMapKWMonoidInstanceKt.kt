/*
 * Builds a Monoid for SortedMapKW from a Semigroup on its values B.
 */
package arrow.data

import arrow.instances.SortedMapKWMonoidInstance
import arrow.typeclasses.Semigroup

/**
 * Keys A only need to be Comparable and are not reified, because the default looks up only
 * Semigroup<B>; dummy keeps this apart from the private overload.
 */
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
inline fun <A : Comparable<A>, reified B> SortedMapKW.Companion.monoid(SG: Semigroup<B> = arrow.typeclasses.semigroup<B>()
, dummy: Unit = kotlin.Unit): SortedMapKWMonoidInstance<A, B> = SortedMapKWMonoidInstanceImplicits.instance(SG)

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "UNUSED_VARIABLE")
private fun <A : Comparable<A>, B> SortedMapKW.Companion.monoid(SG: Semigroup<B>): SortedMapKWMonoidInstance<A, B> = SortedMapKWMonoidInstanceImplicits.instance(SG)
