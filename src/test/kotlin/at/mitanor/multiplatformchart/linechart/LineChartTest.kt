/*
 * Draws LineChart and LiveLineChart headlessly and judges them by where each color shows, leaving
 * out the bottom 40 px where the legend sits. Most tests poll pixels with a readiness check such
 * as hasRed before measuring anything. The tests cover color and vertical order, redraws on state
 * change, a new visible y range, drag and pinch gestures, downsampling of a large set, legend
 * updates, and a filled line over redraws.
 */
package at.mitanor.multiplatformchart.linechart

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PixelMap
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import at.mitanor.multiplatformchart.chartTest
import at.mitanor.multiplatformchart.find
import at.mitanor.multiplatformchart.linechart.config.LineConfig
import at.mitanor.multiplatformchart.linechart.model.DataPoint
import at.mitanor.multiplatformchart.linechart.model.LineDataSet
import at.mitanor.multiplatformchart.pixels
import at.mitanor.multiplatformchart.show
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class LineChartTest {

    /**
     * Eleven points at x 0 to 10, all at height y, so the line is horizontal.
     */
    private fun flat(name: String, y: Float, color: Color) =
        LineDataSet(name, (0..10).map { DataPoint(it.toFloat(), y) }, color)

    private val twoSets = listOf(flat("High", 75f, Color.Red), flat("Low", 25f, Color.Blue))

    /** y = x from 0 to 100, one point per unit. */
    private val diagonal = listOf(LineDataSet("Diagonal", (0..100).map { DataPoint(it.toFloat(), it.toFloat()) }, Color.Red))

    /** Where the chart draws [color], leaving out the legend under it. */
    private fun PixelMap.chart(color: Color) = find(color).filter { it.y < height - 40 }

    /** Whether the red line has been drawn for the chart's size; before, it is squeezed to the left. */
    private fun PixelMap.hasRed() = chart(Color.Red).let { red -> red.isNotEmpty() && red.maxOf { it.x } > width / 2 }

    private fun assertRedAboveBlueAcrossTheChart(pixels: PixelMap) {
        val red = pixels.chart(Color.Red)
        val blue = pixels.chart(Color.Blue)
        // A span over 300 px of the 400 px default scene means the line was drawn for the real
        // width.
        assertTrue("red line drawn across the width", red.maxOf { it.x } - red.minOf { it.x } > 300)
        assertTrue("blue line drawn across the width", blue.maxOf { it.x } - blue.minOf { it.x } > 300)
        // y 75 sits half the chart height above y 25.
        assertTrue(blue.map { it.y }.average() - red.map { it.y }.average() > 100)
    }

    @Test
    fun lineChartDrawsEachDataSetInItsColour() = chartTest {
        show { LineChart(lineDataSets = twoSets, maxVisibleYValue = 100f) }
        assertRedAboveBlueAcrossTheChart(pixels { it.hasRed() })
        onNodeWithText("High").assertExists()
        onNodeWithText("Low").assertExists()
    }

    @Test
    fun liveLineChartDrawsAgainWhenTheStateItReadsChanges() = chartTest {
        val high = mutableStateOf(true)
        show {
            LiveLineChart(
                lineDataSets = { if (high.value) twoSets else listOf(flat("High", 25f, Color.Red)) },
                maxVisibleYValue = 100f,
            )
        }
        assertRedAboveBlueAcrossTheChart(pixels())
        val redY = pixels().chart(Color.Red).map { it.y }.average()

        // The lambda now returns only a red line at y 25, so blue must vanish. Red must drop by
        // about half the chart height, from y 75 to y 25.
        high.value = false
        val after = pixels()
        assertTrue(after.chart(Color.Blue).isEmpty())
        assertTrue(after.chart(Color.Red).map { it.y }.average() - redY > 100)
    }

    @Test
    fun newVisibleYRangeMovesTheLines() = chartTest {
        val maxY = mutableStateOf(100f)
        show { LineChart(lineDataSets = twoSets, maxVisibleYValue = maxY.value) }
        fun PixelMap.redY() = chart(Color.Red).map { it.y }.average()
        val before = pixels { it.hasRed() }.redY()

        maxY.value = 200f
        // Doubling maxVisibleYValue halves the y scale, so y 75 moves from three quarters of the
        // height to three eighths. The readiness check waits until red has moved at least 40 px
        // down.
        val after = pixels { it.redY() > before + 40 }.redY()
        assertTrue("red line at y $after after the range doubled, was $before", after > before + 40)
    }

    @Test
    fun dragMovesTheLineWithTheFinger() = chartTest {
        show { LineChart(lineDataSets = diagonal, maxVisibleYValue = 100f) }
        val before = pixels { it.hasRed() }.chart(Color.Red).minOf { it.x }

        // A 150 px rightward swipe over 300 ms. The line's left end should follow the finger, so
        // the test asserts a shift of more than 100 px, while the readiness check already fires at
        // 50 px.
        onRoot().performTouchInput { swipe(Offset(100f, 100f), Offset(250f, 100f), 300) }
        val after = pixels { map -> map.chart(Color.Red).minOf { it.x } > before + 50 }.chart(Color.Red).minOf { it.x }
        assertTrue("line starts at $after after a 150 px drag, was $before", after > before + 100)
    }

    @Test
    fun pinchNarrowsTheRangeAroundTheFingers() = chartTest {
        show { LineChart(lineDataSets = diagonal, maxVisibleYValue = 100f) }
        // On the diagonal y = x, the vertical span of red shrinks as the visible x range narrows.
        // lineYAt gives the mean red height in one pixel column.
        fun PixelMap.heightOfLine() = chart(Color.Red).let { red -> red.maxOf { it.y } - red.minOf { it.y } }
        fun PixelMap.lineYAt(x: Int) = chart(Color.Red).filter { it.x == x }.map { it.y }.average()
        val before = pixels { it.hasRed() }
        val fullHeight = before.heightOfLine()

        // The fingers spread from 40 to 240 px apart around x = 150, in a few large steps.
        onRoot().performTouchInput {
            // The arguments are finger 1 start and end, finger 2 start and end, and a 50 ms
            // duration.
            pinch(Offset(130f, 100f), Offset(30f, 100f), Offset(170f, 100f), Offset(270f, 100f), 50)
        }
        val after = pixels { it.heightOfLine() < fullHeight / 2 }
        assertTrue(after.heightOfLine() < fullHeight / 2)
        // The y drawn at x = 150, between the fingers, must stay within 8 px.
        assertEquals("the x under the fingers stays", before.lineYAt(150), after.lineYAt(150), 8.0)
    }

    @Test
    fun largeDataSetIsDrawnFromAtMost250Points() = chartTest(width = 3000, height = 200) {
        // Flat, so each kept point shows as its own dot, about 12 px from the next.
        val points = (0 until 5000).map { DataPoint(it.toFloat(), 50f) }
        show {
            LineChart(
                lineDataSets = listOf(LineDataSet("Many", points, Color.Red)),
                maxVisibleYValue = 100f,
                circleRadius = 3.dp,
                lineConfig = LineConfig(true, false, false, 1.dp),
            )
        }
        val red = pixels { it.hasRed() }.chart(Color.Red)
        // The row with the most red pixels is taken as the line itself.
        val lineY = red.groupingBy { it.y }.eachCount().maxBy { it.value }.key
        // Two px under the line only the dots show: count the runs of dot pixels there.
        val dotColumns = red.filter { it.y == lineY + 2 }.map { it.x }.sorted()
        // Each jump of more than one column in the sorted dot columns starts a new dot, plus one
        // for the first. For example, columns 10, 11, 12, 24, 25 count as 2 dots.
        val dots = dotColumns.zipWithNext().count { (a, b) -> b > a + 1 } + 1
        // Up to ten dots fewer than 250 are tolerated in the count.
        assertTrue("$dots dots", dots in 240..250)
    }

    @Test
    fun legendFollowsNewDataSets() = chartTest {
        val sets = mutableStateOf(twoSets)
        show { LineChart(lineDataSets = sets.value, maxVisibleYValue = 100f) }
        onNodeWithText("High").assertExists()

        // Replacing the data sets must swap the legend entries: the new name appears and the old
        // ones are gone.
        sets.value = listOf(flat("Other", 50f, Color.Green))
        waitForIdle()
        onNodeWithText("Other").assertExists()
        onNodeWithText("High").assertDoesNotExist()
    }

    @Test
    fun filledLineKeepsItsShapeOverRedraws() = chartTest {
        // Each toggle recomposes the chart with a new LineConfig that differs only in smoothing.
        val smooth = mutableStateOf(false)
        show {
            LineChart(
                lineDataSets = listOf(flat("High", 75f, Color.Red)),
                maxVisibleYValue = 100f,
                lineConfig = LineConfig(true, smooth.value, true, 4.dp),
            )
        }
        pixels { it.hasRed() }
        // Each toggle draws the same draw data again.
        repeat(4) { smooth.value = !smooth.value; pixels() }

        val red = pixels().chart(Color.Red)
        val lineY = red.groupingBy { it.y }.eachCount().maxBy { it.value }.key
        // The fill fades out towards the bottom: no solid red there, and none down the sides.
        assertTrue(red.none { it.y > lineY + 20 })
    }
}
