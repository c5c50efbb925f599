/*
 * Builds the OptionT Traverse instance from a Traverse for the wrapped effect F.
 */
package arrow.data

import arrow.instances.OptionTTraverseInstance
import arrow.typeclasses.Traverse

/**
 * When no argument is given, FFF is looked up from reified F, and the unread dummy keeps this call
 * apart from the private overload.
 */
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
inline fun <reified F> OptionT.Companion.traverse(FFF: Traverse<F> = arrow.typeclasses.traverse<F>()
, dummy: Unit = kotlin.Unit): OptionTTraverseInstance<F> = OptionTTraverseInstanceImplicits.instance(FFF)

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "UNUSED_VARIABLE")
private fun <F> OptionT.Companion.traverse(FFF: Traverse<F>): OptionTTraverseInstance<F> = OptionTTraverseInstanceImplicits.instance(FFF)
