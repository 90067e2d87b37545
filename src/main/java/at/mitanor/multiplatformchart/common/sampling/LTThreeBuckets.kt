package at.mitanor.multiplatformchart.common.sampling

import kotlin.math.abs

/**
 * Largest-Triangle-Three-Buckets downsampling, which keeps the shape of a line with fewer points.
 */
internal object LTThreeBuckets {

    /**
     * Thins [points], sorted by x, to [threshold] points in x order. The first and last points
     * stay; the others are split into threshold - 2 buckets, and from each bucket the point that
     * makes the largest triangle with the point kept before it and the average of the next bucket
     * is kept. A list no longer than [threshold] comes back as it is.
     */
    fun sorted(points: List<Point>, threshold: Int): List<Point> {
        if (points.size <= threshold) return points

        // Fractional, so bucket sizes differ by at most one. For 1000 points to 50, each bucket
        // holds 998 / 48 ≈ 20.79.
        val bucketSize = (points.size - 2).toDouble() / (threshold - 2)
        val sampled = ArrayList<Point>(threshold)
        sampled.add(points.first())
        var previous = points.first()

        for (bucket in 0 until threshold - 2) {
            // The next bucket, or the last point after the last bucket.
            val nextStart = (bucketSize * (bucket + 1)).toInt() + 1
            val nextEnd = minOf((bucketSize * (bucket + 2)).toInt() + 1, points.size)
            val next = points.subList(nextStart, nextEnd)
            val averageX = next.sumOf { it.x.toDouble() } / next.size
            val averageY = next.sumOf { it.y.toDouble() } / next.size

            val current = points.subList((bucketSize * bucket).toInt() + 1, nextStart)
            // This is twice the triangle area as a cross product; the factor does not change which
            // point wins. The winner becomes the previous point for the next bucket.
            previous = current.maxBy { point ->
                abs(
                    (previous.x - averageX) * (point.y - previous.y) -
                        (previous.x - point.x) * (averageY - previous.y)
                )
            }
            sampled.add(previous)
        }

        sampled.add(points.last())
        return sampled
    }
}
