package at.mitanor.multiplatformchart.linechart.model

/**
 * Wraps a single DataPoint
 *
 * @property xValue represents the horizontal coordinate of the point
 * @property yValue represents the vertical coordinate of the point
 */
data class DataPoint(
    val xValue: Float,
    val yValue: Float
)

/**
 * The points whose x lies in minX..maxX.
 */
internal fun List<DataPoint>.filterInVisibleRange(minX: Float, maxX: Float) =
    filter { it.xValue in minX..maxX }
