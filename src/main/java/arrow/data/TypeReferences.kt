package arrow.data

import arrow.TypeLiteral

/**
 * Named TypeLiterals for the typeclass lookups in the Instance_* files: an anonymous subclass such
 * as `object : MonadTypeReference<F>() {}` captures F, which TypeLiteral reads from the generic
 * superclass.
 */
abstract class FunctorTypeReference<F> : TypeLiteral<F>()

abstract class MonadTypeReference<F> : TypeLiteral<F>()

abstract class MonoidTypeReference<A> : TypeLiteral<A>()

abstract class SemigroupKTypeReference<F> : TypeLiteral<F>()

abstract class MonoidKTypeReference<F> : TypeLiteral<F>()
