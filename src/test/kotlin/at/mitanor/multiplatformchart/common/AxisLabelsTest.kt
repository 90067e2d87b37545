package at.mitanor.multiplatformchart.common

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import at.mitanor.multiplatformchart.chartTest
import at.mitanor.multiplatformchart.find
import at.mitanor.multiplatformchart.linechart.LiveLineChart
import at.mitanor.multiplatformchart.linechart.model.DataPoint
import at.mitanor.multiplatformchart.linechart.model.LineDataSet
import at.mitanor.multiplatformchart.pixels
import at.mitanor.multiplatformchart.show
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class AxisLabelsTest {

    /**
     * Every y is 0, so the line runs along the canvas bottom, where the x labels sit by default.
     */
    private val bottomLine = listOf(LineDataSet("Line", (0..10).map { DataPoint(it.toFloat(), 0f) }, Color.Red))

    @Test
    fun labelOffsetsPlaceTheLabels() = chartTest {
        // The offsets are state, so changing them recomposes the same chart rather than showing a
        // new one.
        val xLabelsYOffset = mutableStateOf(0.dp)
        val yLabelsXOffset = mutableStateOf(0.dp)
        show {
            val defaults = AxisConfigDefaults.xAxisConfigDefaults()
            LiveLineChart(
                lineDataSets = { bottomLine },
                maxVisibleYValue = 100f,
                xAxisConfig = defaults.copy(
                    labelTextStyle = TextStyle(color = Color.Green, fontSize = 20.sp),
                    labelsYOffset = xLabelsYOffset.value,
                ),
                yAxisConfig = AxisConfigDefaults.yAxisConfigDefaults().copy(
                    labelTextStyle = TextStyle(color = Color.Blue, fontSize = 20.sp),
                    labelsXOffset = yLabelsXOffset.value,
                    numberOfLabels = 2,
                ),
            )
        }
        // The legend sits 8 dp under the chart's canvas.
        val canvasBottom = onNodeWithText("Line").getBoundsInRoot().top.value - 8
        // Each call captures afresh, so it sees the latest offset.
        fun xLabelRows() = pixels().find(Color.Green).map { it.y }
        // Red below the canvas belongs to the legend, not the line.
        fun lineAndDots() = pixels().find(Color.Red).filter { it.y < canvasBottom }

        // At the bottom of the canvas by default.
        assertEquals(canvasBottom, xLabelRows().max().toFloat(), 5f)

        // A negative offset moves them up into the chart by that much.
        xLabelsYOffset.value = (-60).dp
        // The label top sits 60 above the canvas bottom; 5 px covers the space above the glyphs.
        assertEquals(canvasBottom - 60, xLabelRows().min().toFloat(), 5f)

        // A positive one keeps that much room for them under the line.
        xLabelsYOffset.value = 30.dp
        // Every label row lies under the lowest row of the line and its dots.
        assertTrue(xLabelRows().min() > lineAndDots().maxOf { it.y })

        // A negative y labels offset puts the y labels left of the chart.
        yLabelsXOffset.value = (-80).dp
        // All of the blue lies left of the leftmost line pixel.
        assertTrue(pixels().find(Color.Blue).maxOf { it.x } < lineAndDots().minOf { it.x })
    }
}
