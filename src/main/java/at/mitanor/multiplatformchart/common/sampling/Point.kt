package at.mitanor.multiplatformchart.common.sampling

/**
 * A point to downsample.
 */
internal data class Point(
    val x: Float,
    val y: Float
)
