/*
 * Turns a transform gesture into new x bounds for the line chart. It first zooms the range around
 * the gesture centroid, then shifts it by the horizontal pan, writing both bounds back to shared
 * state.
 */
package at.mitanor.multiplatformchart.linechart

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

internal class ZoomAndPanHandler(
    private val maxXLineData: MutableState<Float>,
    private val minXLineData: MutableState<Float>,
    private val chartContentCanvasSize: MutableState<Size>,
) : (Offset, Offset, Float, Float) -> Unit {

    /**
     * Zoom keeps the x under the centroid fixed: range 0..100, zoom 2, centroid at the left edge
     * gives difference -50, so max shrinks to 50 and min stays 0.
     */
    override fun invoke(centroid: Offset, pan: Offset, zoom: Float, rotation: Float) {
        val originalDifference = maxXLineData.value - minXLineData.value
        val zoomedRangeLength = originalDifference / zoom
        val difference = zoomedRangeLength - originalDifference
        // Fraction of the canvas width at the centroid: 0 at the left edge, 1 at the right, 0.5 in
        // the middle, where both bounds move equally.
        val centerWeighting = centroid.x / chartContentCanvasSize.value.width

        maxXLineData.value += difference * (1 - centerWeighting)
        minXLineData.value -= difference * centerWeighting

        if (originalDifference != 0f) {
            // Converts pan pixels to x units using the pre-zoom range. For example, a range of 100
            // over 500 px gives 0.2 per px, so a pan of +50 px lowers both bounds by 10.
            val moveDifference = pan.x * (originalDifference / chartContentCanvasSize.value.width)
            maxXLineData.value -= moveDifference
            minXLineData.value -= moveDifference
        }
    }
}
