/*
 * Converts the visible points of every data set into drawing data for the current canvas size and
 * x range. It publishes the whole list at once to lineDrawData and serves as the final collector
 * of the combined points and x-range flow.
 */
package at.mitanor.multiplatformchart.linechart

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import at.mitanor.multiplatformchart.linechart.model.DataPoint
import at.mitanor.multiplatformchart.linechart.model.LineDataSet
import kotlinx.coroutines.flow.FlowCollector

internal class LineDrawDataCollector(
    private val maxVisibleYValue: Float,
    private val minVisibleYValue: Float,
    private val lineDataSets: List<LineDataSet>,
    private val chartContentCanvasSize: MutableState<Size>,
    private val lineDrawData: MutableState<List<LineDrawData>>,
) : FlowCollector<Pair<List<List<DataPoint>>, Pair<Float, Float>>> {

    override suspend fun emit(value: Pair<List<List<DataPoint>>, Pair<Float, Float>>) {
        val (pointsList, minMaxX) = value
        // Pixels per y unit: a canvas height of 400 over a visible y range of 0..100 gives 4.
        val yScaleFactor = chartContentCanvasSize.value.height /
                (maxVisibleYValue - minVisibleYValue)

        // Mapping over lineDataSets rather than pointsList keeps one entry per data set, in the
        // same order. A set with no points list at its index gets an empty Path and no points.
        val lineData = lineDataSets.mapIndexed { index, lineDataSet ->
            pointsList.getOrNull(index)?.let { points ->
                points.createDrawData(
                    minX = minMaxX.first,
                    maxX = minMaxX.second,
                    minVisibleYValue = minVisibleYValue,
                    canvasSize = chartContentCanvasSize.value,
                    yScaleFactor = yScaleFactor,
                    lineDataSet = lineDataSet,
                )
            } ?: LineDrawData(Path(), emptyList())
        }

        // A single assignment replaces the list, so readers never see a partly built result.
        lineDrawData.value = lineData
    }
}
