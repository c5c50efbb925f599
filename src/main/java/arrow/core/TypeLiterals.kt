package arrow.core

import arrow.TypeLiteral

/**
 * The call form the Instance_* files of this package use; arrow's TypeLiteral has it as a property.
 */
fun TypeLiteral<*>.isParameterizedType() = isParameterizedType
