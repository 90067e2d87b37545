package at.mitanor.multiplatformchart.barchart

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.inset
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.TextStyle

import at.mitanor.multiplatformchart.barchart.config.BarConfig
import at.mitanor.multiplatformchart.barchart.config.BarConfigDefaults
import at.mitanor.multiplatformchart.barchart.model.BarChartEntry
import at.mitanor.multiplatformchart.common.AxisConfigDefaults
import at.mitanor.multiplatformchart.common.LabeledYAxisConfig
import at.mitanor.multiplatformchart.common.drawXLabel
import at.mitanor.multiplatformchart.common.drawYAxisWithLabels

@Composable
fun BarChart(
    modifier: Modifier = Modifier,
    entries: List<BarChartEntry>,
    maxYValue: Float,
    barConfig: BarConfig = BarConfigDefaults.defaultBarConfig,
    yAxisConfig: LabeledYAxisConfig = AxisConfigDefaults.yAxisConfigDefaults(),
    xLabelsTextStyle: TextStyle = yAxisConfig.labelTextStyle
) {
    // Start with all bars at height 0. If configured, trigger animating the bars to their desired height using the
    // percentage of their relative height to the maximum value
    val barPercentageHeights = if (barConfig.animate) {
        // Keyed on entries, so a new list restarts the animation from zero height. The state
        // starts at true (bars at 0) and targets false, so the transition runs on first
        // composition.
        val currentAnimationState = remember(entries) {
            MutableTransitionState(true).apply { targetState = false }
        }

        val animationTransition: Transition<Boolean> = updateTransition(
            transitionState = currentAnimationState,
            label = "bar_chart_transition"
        )

        // Each entry gets its own animated fraction, all driven by the same transition. They grow
        // together over 2000 ms after a 500 ms delay.
        entries.map { chartEntry ->
            animationTransition.animateFloat(
                transitionSpec = { tween(durationMillis = 2000, delayMillis = 500, easing = FastOutSlowInEasing) },
                label = chartEntry.xValue,
                targetValueByState = { animate -> if (animate) 0f else chartEntry.yValue / maxYValue }
            )
        }
    } else {
        // Wrapped in State so both branches give a list read through .value.
        entries.map { mutableStateOf(it.yValue / maxYValue) }
    }
    val textMeasurer = rememberTextMeasurer()

    Canvas(modifier = modifier.fillMaxSize()) {
        // Allocate space for the x-labels at the bottom of this canvas
        val xLabelsHeight = xLabelsTextStyle.lineHeight.toPx() * 1.2f
        // Only the bottom is inset, so the width stays the same. Bar offsets computed later in the
        // full canvas for the labels therefore line up with the bars.
        inset(top = 0f, bottom = xLabelsHeight, left = 0f, right = 0f) {
            val drawYHeightPx = size.height

            // Draw the individual bars
            for (i in entries.indices) {
                // The fraction of maxYValue is scaled to the inset height. For example, yValue 30
                // with max 60 and a height of 200px gives a 100px bar with its top at y = 100.
                val barHeight = barPercentageHeights[i].value * drawYHeightPx

                val currentBarOffset = getBarOffsetAtIndex(barConfig, entries, i)

                drawRect(
                    barConfig.barColor,
                    topLeft = Offset(currentBarOffset, drawYHeightPx - barHeight),
                    size = Size(barConfig.barWidth.toPx(), barHeight),
                )
            }

            // Draw the Y-Axis Line with the labels. Draw it after the bars to have the axis line in
            // front of the bars.
            drawYAxisWithLabels(
                axisConfig = yAxisConfig,
                maxValue = maxYValue,
                textMeasurer = textMeasurer
            )
        }

        // Draw the X-Axis labels and center them below the bars at the X-Axis Baseline. They are drawn outside
        // the inset.
        entries.forEachIndexed { i, chartEntry ->
            drawXLabel(
                chartEntry.xValue,
                getBarOffsetAtIndex(barConfig, entries, i) + barConfig.barWidth.toPx() / 2,
                false,
                -xLabelsHeight,
                xLabelsTextStyle,
                textMeasurer
            )
        }
    }
}

/**
 * Leftover width is split evenly between bars, so the first bar starts at x = 0 and the last ends
 * at the right edge. For example, a width of 500 with 5 bars of 20px gives (500 - 100) / 4 = 100
 * px. A single bar starts at x = 0.
 */
private fun DrawScope.getBarSpacing(barConfig: BarConfig, entries: List<BarChartEntry>): Float {
    val sizeOccupiedByBars = barConfig.barWidth.toPx() * entries.size
    return (size.width - sizeOccupiedByBars) / (entries.size - 1).coerceAtLeast(1)
}

/**
 * With the numbers above, index 2 starts at (100 + 20) * 2 = 240 px.
 */
private fun DrawScope.getBarOffsetAtIndex(barConfig: BarConfig, entries: List<BarChartEntry>, i: Int): Float {
    val barSpacing = getBarSpacing(barConfig, entries)
    return (barSpacing + barConfig.barWidth.toPx()) * i
}
