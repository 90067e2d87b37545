/*
 * Wires the line chart's data pipeline in two stages. Each x range from minMaxFlow becomes
 * downsampled visible points per data set, stored in pointsInVisibleRange. That state, paired with
 * the latest x range, then becomes drawing data written to lineDrawData. The two stages share only
 * the pointsInVisibleRange state.
 */
package at.mitanor.multiplatformchart.linechart

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Size
import at.mitanor.multiplatformchart.linechart.model.DataPoint
import at.mitanor.multiplatformchart.linechart.model.LineDataSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

@Suppress("LongParameterList")
internal class LineChartDataCollector(
    private val minMaxFlow: Flow<Pair<Float, Float>>,

    private val lineDataSets: List<LineDataSet>,
    private val pointsInVisibleRange: MutableState<List<List<DataPoint>>>,

    private val maxVisibleYValue: Float,
    private val minVisibleYValue: Float,

    private val chartContentCanvasSize: MutableState<Size>,

    private val lineDrawData: MutableState<List<LineDrawData>>,
) {

    suspend fun run(scope: CoroutineScope) {
        // Launched first as its own coroutine, because the collect below suspends run for as long
        // as the combined flow keeps emitting. minMaxFlow is therefore collected separately by
        // each stage.
        PointsInVisibleRangeCollector(
            minMaxFlow = minMaxFlow,
            lineDataSets = lineDataSets,
            pointsInVisibleRange = pointsInVisibleRange,
        ).launchIn(scope)
        // combine emits only after both the state snapshot and minMaxFlow have produced a value.
        // After that it emits again on any change to either, pairing the newest value of each.
        snapshotFlow(VisiblePointsProvider(pointsInVisibleRange))
            .combine(minMaxFlow) { points, minMax -> points to minMax }
            .collect(
                LineDrawDataCollector(
                    maxVisibleYValue = maxVisibleYValue,
                    minVisibleYValue = minVisibleYValue,
                    lineDataSets = lineDataSets,
                    chartContentCanvasSize = chartContentCanvasSize,
                    lineDrawData = lineDrawData,
                )
            )
    }

}
