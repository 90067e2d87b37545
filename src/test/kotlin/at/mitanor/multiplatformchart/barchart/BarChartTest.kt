/*
 * Renders BarChart headlessly with red bars and blue x labels, then checks what the pixels show.
 * render stops the test clock, so the milliseconds passed in decide how far an animation has run
 * before the capture. bars() splits the red pixels into bars wherever a gap appears in x.
 * assertInRatioOfValues compares each bar's height with the entry values.
 */
package at.mitanor.multiplatformchart.barchart

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PixelMap
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.sp
import at.mitanor.multiplatformchart.barchart.config.BarConfig
import at.mitanor.multiplatformchart.barchart.model.BarChartEntry
import at.mitanor.multiplatformchart.chartTest
import at.mitanor.multiplatformchart.find
import at.mitanor.multiplatformchart.pixels
import at.mitanor.multiplatformchart.show
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.abs

@OptIn(ExperimentalTestApi::class)
class BarChartTest {

    /**
     * Values 20, 40 and 80 against maxYValue 80 should give bar heights in the ratio 1 : 2 : 4.
     */
    private val entries = listOf(BarChartEntry("A", 20f), BarChartEntry("B", 40f), BarChartEntry("C", 80f))

    /** The chart in red bars and blue x labels, [millis] after it is first shown. */
    private fun render(animate: Boolean, millis: Long, entries: List<BarChartEntry> = this.entries): PixelMap {
        lateinit var pixels: PixelMap
        chartTest {
            // With autoAdvance off, frames move only through advanceTimeBy. At 0 ms an animated
            // bar has not grown yet.
            mainClock.autoAdvance = false
            show {
                BarChart(
                    entries = entries,
                    maxYValue = 80f,
                    barConfig = BarConfig(Color.Red, animate = animate),
                    xLabelsTextStyle = TextStyle(color = Color.Blue, fontSize = 16.sp, lineHeight = 20.sp),
                )
            }
            // The test expects 3000 ms to carry an animated bar to its full height.
            mainClock.advanceTimeBy(millis)
            pixels = pixels()
        }
        return pixels
    }

    /** The bars from left to right, each as its red pixels. */
    private fun PixelMap.bars(): List<List<IntOffset>> =
        find(Color.Red).sortedBy { it.x }.fold(mutableListOf<MutableList<IntOffset>>()) { bars, pixel ->
            if (bars.isEmpty() || pixel.x > bars.last().last().x + 1) bars.add(mutableListOf())
            bars.last().add(pixel)
            bars
        }

    private fun assertInRatioOfValues(pixels: PixelMap) {
        // A bar's height is its tallest pixel column, so thinner anti-aliased edge columns do not
        // lower it.
        val heights = pixels.bars().map { bar -> bar.groupingBy { it.x }.eachCount().values.max() }
        assertEquals(3, heights.size)
        // 40 / 20 = 2 and 80 / 20 = 4, each allowed ±0.15.
        assertEquals(2f, heights[1].toFloat() / heights[0], 0.15f)
        assertEquals(4f, heights[2].toFloat() / heights[0], 0.15f)
    }

    @Test
    fun animatedBarsGrowFromZeroToTheirShareOfMaxYValue() {
        // No red pixels at all means no bar has started to grow.
        assertTrue(render(animate = true, millis = 0).bars().isEmpty())
        assertInRatioOfValues(render(animate = true, millis = 3000))
    }

    @Test
    fun barsWithoutAnimationStandAtOnceWithTheirLabelsCentredUnderThem() {
        val pixels = render(animate = false, millis = 0)
        assertInRatioOfValues(pixels)

        val labels = pixels.find(Color.Blue)
        pixels.bars().forEach { bar ->
            val centre = bar.map { it.x }.average()
            // Blue pixels within 30 px of a bar's centre count as its label. Their mean x must lie
            // within 3 px of that centre, and their top must be no higher than the bar's lowest
            // pixel.
            val label = labels.filter { abs(it.x - centre) < 30 }
            assertEquals(centre, label.map { it.x }.average(), 3.0)
            assertTrue(label.minOf { it.y } >= bar.maxOf { it.y })
        }
    }

    @Test
    fun aSingleBarStandsWithItsLabelUnderIt() {
        val pixels = render(animate = false, millis = 0, entries = listOf(BarChartEntry("A", 40f)))
        val bar = pixels.bars().single()
        assertEquals(bar.map { it.x }.average(), pixels.find(Color.Blue).map { it.x }.average(), 3.0)
    }
}
