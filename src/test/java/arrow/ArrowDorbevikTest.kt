/*
 * Checks Arrow type class instances on sample values, then the swap helper and that the
 * precondition types accept the given arguments.
 */
package arrow

import arrow.core.Tuple2
import arrow.core.eq
import arrow.core.monoid
import arrow.data.Ior
import arrow.data.ListKW
import arrow.data.eq
import arrow.data.monad
import arrow.data.k
import me.dorbevik.kotlin.extensions.collections.swap
import me.dorbevik.kotlin.extensions.preconditions.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ArrowDorbevikTest {
    @Test
    fun instancesSummonedThroughArrowFilesWorkOnValues() {
        val eq = Tuple2.eq<Int, String>()
        assertTrue(eq.eqv(Tuple2(1, "a"), Tuple2(1, "a")))
        assertFalse(eq.eqv(Tuple2(1, "a"), Tuple2(1, "b")))
        val monoid = Tuple2.monoid<Int, String>()
        // Tuple2 combines per component: 1 + 2 = 3, and a + b = ab.
        assertEquals(Tuple2(3, "ab"), monoid.combine(Tuple2(1, "a"), Tuple2(2, "b")))
        assertEquals(Tuple2(0, ""), monoid.empty())
        assertTrue(ListKW.eq<Int>().eqv(listOf(1, 2).k(), listOf(1, 2).k()))
        val ior = Ior.monad<String>()
        // Both keeps combining the left side with the String monoid, a then b, while the right
        // side goes from 1 to 3.
        assertEquals(Ior.Both("ab", 3), ior.flatMap(Ior.Both("a", 1)) { Ior.Both("b", it + 2) })
        // A Left short-circuits, so the function never runs.
        assertEquals(Ior.Left("a"), ior.flatMap(Ior.Left("a")) { n: Int -> Ior.Right(n) })
        assertEquals(Ior.Right(2), ior.map(ior.pure(1)) { it + 1 })
    }

    @Test
    fun swapAndPreconditions() {
        val list = mutableListOf("a", "b", "c")
        swap(list, 0, 2)
        assertEquals(listOf("c", "b", "a"), list)
        // These constructions pass as long as none of them throws.
        RequireNotNullAction()
        RequireSizeArray4(arrayOf(1))
        RequireSizeArray6(emptyArray<Int>())
        RequireSizeCollection1(emptyList<Int>())
        RequireSizeCollection3(listOf(1, 2))
    }
}
