package at.mitanor.multiplatformchart.linechart

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.PointMode
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import at.mitanor.multiplatformchart.common.AxisConfigDefaults
import at.mitanor.multiplatformchart.common.LabeledXAxisConfig
import at.mitanor.multiplatformchart.common.LabeledYAxisConfig
import at.mitanor.multiplatformchart.common.drawXAxisWithLabels
import at.mitanor.multiplatformchart.common.drawYAxisWithLabels
import at.mitanor.multiplatformchart.linechart.config.LineConfig
import at.mitanor.multiplatformchart.linechart.config.LineConfigDefaults
import at.mitanor.multiplatformchart.linechart.model.DataPoint
import at.mitanor.multiplatformchart.linechart.model.LegendEntry
import at.mitanor.multiplatformchart.linechart.model.LineDataSet
import at.mitanor.multiplatformchart.linechart.model.toLegendEntry
import at.mitanor.multiplatformchart.linechart.utils.dataToOffset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext

/**
 * Line chart that reads its data sets through [lineDataSets] while drawing, so the chart
 * is redrawn whenever the data read there changes.
 *
 * @param modifier The modifier for the chart.
 * @param lineDataSets Provides the LineDataSet objects that need to be displayed.
 * @param minVisibleYValue The minimum value for the y-axis.
 * @param maxVisibleYValue The maximum value for the y-axis.
 * @param circleRadius The radius of the dots representing data points.
 * @param xAxisConfig Configuration for the x-axis and its labels.
 * @param yAxisConfig Configuration for the y-axis and its labels.
 * @param lineConfig Configuration for the lines, including stroke width, dots and smoothing.
 */
@Composable
public fun LiveLineChart(
    modifier: Modifier = Modifier,
    lineDataSets: () -> List<LineDataSet>,
    minVisibleYValue: Float = 0f,
    maxVisibleYValue: Float,
    circleRadius: Dp = 4.dp,
    xAxisConfig: LabeledXAxisConfig = AxisConfigDefaults.xAxisConfigDefaults(),
    yAxisConfig: LabeledYAxisConfig = AxisConfigDefaults.yAxisConfigDefaults(),
    lineConfig: LineConfig = LineConfigDefaults.lineConfigDefaults(),
) {
    val textMeasurer = rememberTextMeasurer()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Canvas(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .clipToBounds(),
        ) {
            // With dots hidden, no padding is reserved for them.
            val circleRadiusPx = if (lineConfig.showLineDots) circleRadius.toPx() else 0f
            val yAxisLabelsOffsetPx = yAxisConfig.labelsXOffset.toPx()
            // A negative label offset puts the y labels left of the chart, so the chart is shifted
            // right by that amount.
            val yPaddingOffset = if (yAxisLabelsOffsetPx < 0f) (yAxisLabelsOffsetPx * -1) else 0f
            val xAxisLabelsYOffsetPx = xAxisConfig.labelsYOffset.toPx()
            // Only a positive (downward) label offset reserves space at the bottom.
            val bottomLabelPadding = if (xAxisLabelsYOffsetPx > 0f) xAxisLabelsYOffsetPx else 0f

            // Assumes each data set is sorted by x: the first point gives the minimum and the last
            // gives the maximum. A data set with no points counts as 0.
            val minXLineData = lineDataSets().minOfOrNull { it.dataPoints.firstOrNull()?.xValue ?: 0f } ?: 0f
            val maxXLineData = lineDataSets().maxOfOrNull { it.dataPoints.lastOrNull()?.xValue ?: 0f } ?: 0f

            // A maxVisibleYValue equal to minVisibleYValue makes this a division by zero, giving
            // an infinite or NaN scale.
            val yScaleFactor = size.height / (maxVisibleYValue - minVisibleYValue)

            val left = circleRadiusPx + yPaddingOffset
            val right = circleRadiusPx
            val top = circleRadiusPx
            val bottom = circleRadiusPx + bottomLabelPadding

            // Shrinks the drawing area so that dots at the edges and labels shifted outward are
            // not clipped. `size` reads the inset area from here on, and the inset must be undone
            // with exactly the negated values after the y axis is drawn.
            drawContext.transform.inset(left, top, right, bottom)

            lineDataSets().forEach { lineDataSet ->
                val drawData = lineDataSet.dataPoints.createDrawData(
                    minX = minXLineData,
                    maxX = maxXLineData,
                    minVisibleYValue = minVisibleYValue,
                    canvasSize = size,
                    yScaleFactor = yScaleFactor,
                    lineDataSet = lineDataSet,
                )
                drawLineChart(
                    lineConfig,
                    circleRadius,
                    lineDataSet,
                    drawData,
                )
            }

            // only draw the y axis once, not for every line data set.
            if (yAxisConfig.numberOfLabels > 1) {
                // Called while still inset, so the label positions match the y scale of the lines.
                drawYAxisWithLabels(
                    axisConfig = yAxisConfig,
                    minValue = minVisibleYValue,
                    maxValue = maxVisibleYValue,
                    drawingHeight = size.height,
                    textMeasurer = textMeasurer,
                )
            }

            // Restores the full canvas bounds so the x axis labels can use the bottom padding that
            // was reserved for them.
            drawContext.transform.inset(-left, -top, -right, -bottom)

            // move the x axis labels a bit to the right if the y axis labels are negative
            drawContext.transform.inset(yPaddingOffset, 0f, 0f, 0f)

            drawXAxisWithLabels(
                minXLineData = minXLineData,
                maxXLineData = maxXLineData,
                xAxisConfig = xAxisConfig,
                textMeasurer = textMeasurer,
            )

            // Undoes the shift made for the x labels, leaving the transform as it was before
            // drawing.
            drawContext.transform.inset(-yPaddingOffset, 0f, 0f, 0f)
        }

        // The remember has no key and the derived state reads the lambda, so the legend only
        // updates when state read inside lineDataSets changes.
        val legendEntries by remember { derivedStateOf { lineDataSets().map { it.toLegendEntry() } } }
        if (legendEntries.isNotEmpty()) {
            ChartLegend(
                modifier = Modifier.padding(
                    horizontal = yAxisConfig.labelsXOffset.coerceAtLeast(0.dp),
                ),
                legendEntries = legendEntries,
            )
        }
    }
}

/**
 * Jetpack Compose composable function for displaying a line chart.
 * The widget provides a line chart visualization with configurable axes, colors, and behavior.
 *
 * @param modifier The modifier for the chart.
 * @param lineDataSets A list of LineDataSet objects that need to be displayed.
 * @param minVisibleYValue The minimum value for the y-axis.
 * @param maxVisibleYValue The maximum value for the y-axis.
 * @param circleRadius The radius of the dots representing data points.
 * @param xAxisConfig Configuration for the x-axis and its labels.
 * @param yAxisConfig Configuration for the y-axis and its labels.
 * @param lineConfig Configuration for the lines, including stroke width, dots and smoothing.
 */
@Composable
public fun LineChart(
    modifier: Modifier = Modifier,
    lineDataSets: List<LineDataSet>,
    minVisibleYValue: Float = 0f,
    maxVisibleYValue: Float,
    circleRadius: Dp = 4.dp,
    xAxisConfig: LabeledXAxisConfig = AxisConfigDefaults.xAxisConfigDefaults(),
    yAxisConfig: LabeledYAxisConfig = AxisConfigDefaults.yAxisConfigDefaults(),
    lineConfig: LineConfig = LineConfigDefaults.lineConfigDefaults(),
) {
    val textMeasurer = rememberTextMeasurer()

    // Keyed on lineDataSets, so a new list resets any pan or zoom to the full data range. Empty
    // data sets count as 0 in the minimum.
    val minXLineData = remember(lineDataSets) { mutableStateOf(lineDataSets.mapNotNull { it.dataPoints.firstOrNull()?.xValue ?: 0f }.minOrNull() ?: 0f) }
    val maxXLineData = remember(lineDataSets) { mutableStateOf(lineDataSets.mapNotNull { it.dataPoints.lastOrNull()?.xValue ?: 0f }.maxOrNull() ?: 0f) }

    // Starts at 1x1 so that the pan and zoom in ZoomAndPanHandler never divide by zero before the
    // first draw.
    val chartContentCanvasSize = remember { mutableStateOf(Size(1f, 1f)) }
    val lineDrawData = remember { mutableStateOf(emptyList<LineDrawData>()) }
    val pointsInVisibleRange = remember { mutableStateOf(emptyList<List<DataPoint>>()) }

    // Rebuilt on every recomposition. It is only collected by the effect that was started with the
    // current lineDataSets.
    val minMaxFlow = combine(
        snapshotFlow { minXLineData.value },
        snapshotFlow { maxXLineData.value },
        MinMaxPairFactory,
    )

    // Restarts the collection whenever the data sets or the visible y range change, so draw data
    // is never built from an old list or scale.
    LaunchedEffect(lineDataSets, minVisibleYValue, maxVisibleYValue) {
        // Filtering and path building run off the main thread. The results are published through
        // snapshot state.
        withContext(Dispatchers.Default) {
            LineChartDataCollector(
                // A new canvas size repeats the current x range, so the draw data is rebuilt for it.
                minMaxFlow = minMaxFlow.combine(snapshotFlow { chartContentCanvasSize.value }) { minMax, _ -> minMax },
                lineDataSets = lineDataSets,
                pointsInVisibleRange = pointsInVisibleRange,
                maxVisibleYValue = maxVisibleYValue,
                minVisibleYValue = minVisibleYValue,
                chartContentCanvasSize = chartContentCanvasSize,
                lineDrawData = lineDrawData,
            ).run(this)
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Canvas(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .clipToBounds()
                .pointerInput(lineDataSets) {
                    // pan and zoom the visible x range
                    detectTransformGestures(
                        onGesture = ZoomAndPanHandler(maxXLineData, minXLineData, chartContentCanvasSize)
                    )
                },
        ) {
            val circleRadiusPx = if (lineConfig.showLineDots) circleRadius.toPx() else 0f
            val yAxisLabelsOffsetPx = yAxisConfig.labelsXOffset.toPx()
            val yPaddingOffset = if (yAxisLabelsOffsetPx < 0f) (yAxisLabelsOffsetPx * -1) else 0f
            val xAxisLabelsYOffsetPx = xAxisConfig.labelsYOffset.toPx()
            val bottomLabelPadding = if (xAxisLabelsYOffsetPx > 0f) xAxisLabelsYOffsetPx else 0f

            val left = circleRadiusPx + yPaddingOffset
            val right = circleRadiusPx
            val top = circleRadiusPx
            val bottom = circleRadiusPx + bottomLabelPadding

            drawContext.transform.inset(left, top, right, bottom)

            // Writing the inset size during drawing feeds the snapshotFlow in the LaunchedEffect.
            // Draw data is therefore built for the inset area, and the first frames may draw stale
            // or empty data until it has been recalculated.
            chartContentCanvasSize.value = size

            lineDataSets.forEachIndexed { lineDataSetIndex, lineDataSet ->
                lineDrawData.value.getOrNull(lineDataSetIndex)?.let { drawData ->
                    drawLineChart(
                        lineConfig,
                        circleRadius,
                        lineDataSet,
                        drawData,
                    )
                }
            }

            // only draw the y axis once, not for every line data set.
            if (yAxisConfig.numberOfLabels > 1) {
                drawYAxisWithLabels(
                    axisConfig = yAxisConfig,
                    minValue = minVisibleYValue,
                    maxValue = maxVisibleYValue,
                    drawingHeight = size.height,
                    textMeasurer = textMeasurer,
                )
            }

            drawContext.transform.inset(-left, -top, -right, -bottom)

            // move the x axis labels a bit to the right if the y axis labels are negative
            drawContext.transform.inset(yPaddingOffset, 0f, 0f, 0f)

            drawXAxisWithLabels(
                minXLineData = minXLineData.value,
                maxXLineData = maxXLineData.value,
                xAxisConfig = xAxisConfig,
                textMeasurer = textMeasurer,
            )

            drawContext.transform.inset(-yPaddingOffset, 0f, 0f, 0f)
        }

        val legendEntries by remember(lineDataSets) { derivedStateOf { lineDataSets.map { it.toLegendEntry() } } }
        if (legendEntries.isNotEmpty()) {
            ChartLegend(
                modifier = Modifier.padding(
                    horizontal = yAxisConfig.labelsXOffset.coerceAtLeast(0.dp),
                ),
                legendEntries = legendEntries,
            )
        }
    }
}

internal fun List<DataPoint>.createDrawData(
    minX: Float,
    maxX: Float,
    minVisibleYValue: Float,
    canvasSize: Size,
    yScaleFactor: Float,
    lineDataSet: LineDataSet,
): LineDrawData {
    val path = Path()
    val centerOffsetList = mutableListOf<Offset>()

    forEachIndexed { pointIndex, point ->
        val dataToOffsetOnCanvas = point.dataToOffset(minX, maxX, canvasSize, yScaleFactor, minVisibleYValue)
        centerOffsetList.add(dataToOffsetOnCanvas)
        // Checks the size of the whole data set, not of the list being converted. A filtered
        // visible list with a single point can still get a moveTo with no lineTo after it.
        if (lineDataSet.dataPoints.size > 1) {
            if (pointIndex == 0) {
                path.moveTo(dataToOffsetOnCanvas.x, dataToOffsetOnCanvas.y)
            } else {
                path.lineTo(dataToOffsetOnCanvas.x, dataToOffsetOnCanvas.y)
            }
        }
    }

    return LineDrawData(path, centerOffsetList)
}

private fun DrawScope.drawLineChart(
    lineConfig: LineConfig,
    circleRadius: Dp,
    lineDataSet: LineDataSet,
    lineDrawData: LineDrawData,
) {
    val circleRadiusPx = if (lineConfig.showLineDots) circleRadius.toPx() else 0f
    val brush = SolidColor(lineDataSet.lineColor)
    // A single point draws nothing, not even a dot.
    if (lineDrawData.offsets.size > 1) {
        val pathEffect = when {
            // The stroke width is used as the corner radius, so only the joints are rounded and
            // the points themselves are not smoothed.
            lineConfig.hasSmoothCurve -> PathEffect.cornerPathEffect(lineConfig.strokeWidth.toPx())
            else -> null
        }
        drawPath(
            path = lineDrawData.path,
            brush = brush,
            style = Stroke(
                width = lineConfig.strokeWidth.toPx(),
                pathEffect = pathEffect,
            ),
        )
        if (lineConfig.fillAreaUnderLine) {
            val lastCenterOffset = lineDrawData.offsets.last()
            val firstCenterOffset = lineDrawData.offsets.first()
            // A copy, so that the two lineTo calls below leave the stroked path in lineDrawData as
            // it is for the next frame.
            val linePathForAreaDrawing = Path().apply { addPath(lineDrawData.path) }
            // Closes the shape down to the bottom of the inset area under the last and first
            // points, so the gradient fills the area beneath the line.
            linePathForAreaDrawing.lineTo(lastCenterOffset.x, size.height)
            linePathForAreaDrawing.lineTo(firstCenterOffset.x, size.height)
            drawPath(
                path = linePathForAreaDrawing,
                brush = Brush.verticalGradient(
                    colors = listOf(lineDataSet.lineColor, Color.Transparent),
                    endY = size.height,
                ),
            )
        }

        if (lineConfig.showLineDots) {
            drawPoints(
                points = lineDrawData.offsets,
                pointMode = PointMode.Points,
                brush = brush,
                strokeWidth = 2 * circleRadiusPx,
                cap = StrokeCap.Round,
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ChartLegend(
    modifier: Modifier = Modifier,
    legendEntries: List<LegendEntry>,
) {
    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        maxItemsInEachRow = Int.MAX_VALUE,
    ) {
        legendEntries.forEach { legendEntry ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .background(legendEntry.legendColor),
                )
                Text(
                    text = legendEntry.legendName,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
