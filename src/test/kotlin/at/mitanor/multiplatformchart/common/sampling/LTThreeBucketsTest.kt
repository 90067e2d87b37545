/*
 * Checks LTThreeBuckets.sorted two ways. A list of exactly threshold length must come back as the
 * very same object. 1000 flat points with one spike, thinned to 50, must keep their size, both
 * ends and x order, and must keep the spike.
 */
package at.mitanor.multiplatformchart.common.sampling

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class LTThreeBucketsTest {

    @Test
    fun keepsShortListsEndsOrderAndALoneSpike() {
        val short = (0 until 5).map { Point(it.toFloat(), 0f) }
        assertSame(short, LTThreeBuckets.sorted(short, 5))

        val flatWithSpike = (0 until 1000).map { Point(it.toFloat(), if (it == 421) 100f else 0f) }
        val sampled = LTThreeBuckets.sorted(flatWithSpike, 50)
        assertEquals(50, sampled.size)
        assertEquals(flatWithSpike.first(), sampled.first())
        assertEquals(flatWithSpike.last(), sampled.last())
        assertEquals(sampled.sortedBy { it.x }, sampled)
        // Only the spike gives its bucket a triangle with nonzero area, so it must be the point
        // picked.
        assertTrue(Point(421f, 100f) in sampled)
    }
}
