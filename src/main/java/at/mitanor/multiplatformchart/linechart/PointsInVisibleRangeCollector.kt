/*
 * Starts collecting the x-range flow in a new coroutine of the given scope and hands each range to
 * a MinMaxCollector.
 */
package at.mitanor.multiplatformchart.linechart

import androidx.compose.runtime.MutableState
import at.mitanor.multiplatformchart.linechart.model.DataPoint
import at.mitanor.multiplatformchart.linechart.model.LineDataSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal class PointsInVisibleRangeCollector(
    private val minMaxFlow: Flow<Pair<Float, Float>>,

    private val lineDataSets: List<LineDataSet>,
    private val pointsInVisibleRange: MutableState<List<List<DataPoint>>>,
) {

    fun launchIn(scope: CoroutineScope) {
        // launchIn returns at once; the collection runs until the flow completes or the scope is
        // cancelled.
        scope.launch {
            minMaxFlow.collect(
                MinMaxCollector(lineDataSets, pointsInVisibleRange)
            )
        }
    }
}
