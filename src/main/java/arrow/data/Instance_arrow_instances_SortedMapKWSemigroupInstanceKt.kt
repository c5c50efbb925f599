/*
 * Builds a Semigroup for SortedMapKW from a Semigroup on its values B.
 */
package arrow.data

import arrow.instances.SortedMapKWSemigroupInstance
import arrow.typeclasses.Semigroup

/**
 * Only B is reified because only Semigroup<B> is looked up by default, and A just has to be
 * Comparable to act as the sorted key.
 */
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
inline fun <A : Comparable<A>, reified B> SortedMapKW.Companion.semigroup(SG: Semigroup<B> = arrow.typeclasses.semigroup<B>()
, dummy: Unit = kotlin.Unit): SortedMapKWSemigroupInstance<A, B> = SortedMapKWSemigroupInstanceImplicits.instance(SG)

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "UNUSED_VARIABLE")
private fun <A : Comparable<A>, B> SortedMapKW.Companion.semigroup(SG: Semigroup<B>): SortedMapKWSemigroupInstance<A, B> = SortedMapKWSemigroupInstanceImplicits.instance(SG)
