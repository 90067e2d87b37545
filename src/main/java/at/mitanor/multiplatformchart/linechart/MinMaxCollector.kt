/*
 * For each new x range, recomputes the points of every data set that fall in that range, reduced
 * with LTThreeBuckets. The result is stored as one list per data set in pointsInVisibleRange.
 */
package at.mitanor.multiplatformchart.linechart

import androidx.compose.runtime.MutableState
import at.mitanor.multiplatformchart.common.sampling.LTThreeBuckets
import at.mitanor.multiplatformchart.common.sampling.Point
import at.mitanor.multiplatformchart.linechart.model.DataPoint
import at.mitanor.multiplatformchart.linechart.model.LineDataSet
import at.mitanor.multiplatformchart.linechart.model.filterInVisibleRange
import kotlinx.coroutines.flow.FlowCollector

internal class MinMaxCollector(
    private val lineDataSets: List<LineDataSet>,
    private val pointsInVisibleRange: MutableState<List<List<DataPoint>>>,
) : FlowCollector<Pair<Float, Float>> {

    override suspend fun emit(value: Pair<Float, Float>) {
        val (minX, maxX) = value
        // Entry i of the new list belongs to lineDataSets[i], and this index pairing is relied on
        // downstream. Points are converted to Point for LTThreeBuckets and back to DataPoint
        // afterwards.
        pointsInVisibleRange.value = lineDataSets.map { set ->
            // Downsample the visible points before drawing
            LTThreeBuckets.sorted(
                set.dataPoints
                    .filterInVisibleRange(minX, maxX)
                    .map { Point(it.xValue, it.yValue) },
                250
            )
                .map { DataPoint(it.x, it.y) }
        }
    }
}
