package at.mitanor.multiplatformchart.linechart.model

import androidx.compose.ui.graphics.Color

/**
 * Wraps data for a single line to draw
 * Also holds the name and color for drawing the legend.
 *
 * @param name represents the name of the dataset
 * @param dataPoints a list of [DataPoint] objects. These represents the exact coordinates of the points on the screen.
 */
data class LineDataSet(
    val name: String,
    val dataPoints: List<DataPoint>,
    val lineColor: Color
)

/**
 * Public way to build a LegendEntry, whose constructor is internal to this module.
 */
fun LineDataSet.toLegendEntry() = LegendEntry(lineColor, name)
