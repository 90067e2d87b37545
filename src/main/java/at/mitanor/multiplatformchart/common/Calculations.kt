package at.mitanor.multiplatformchart.common

import androidx.compose.ui.geometry.Size

/**
 * Maps X value of data point to pixel offset for drawing.
 */
fun xValueOffset(
    xValue: Float,
    minXData: Float,
    maxXData: Float,
    size: Size
): Float {
    // Use 1.0f as denominator range to avoid / by 0 when min and max are equal
    val xDenominator = if (maxXData == minXData) 1.0f else maxXData - minXData

    // Normalize the offset to (0 .. 1) range
    val normalizationFactor = (xValue - minXData) / xDenominator
    // Example: min 0, max 10, x 5 and width 200 gives 100 px.
    return normalizationFactor * size.width
}
