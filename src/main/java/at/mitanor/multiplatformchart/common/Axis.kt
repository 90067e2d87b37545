package at.mitanor.multiplatformchart.common

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun DrawScope.drawYAxisWithLabels(
    axisConfig: LabeledYAxisConfig,
    minValue: Float = 0f,
    maxValue: Float,
    drawingHeight: Float = size.height,
    drawingWidth: Float = size.width,
    helperLinesStrokeWidth: Dp = 1.dp,
    textMeasurer: TextMeasurer
) {
    val numberOfLabels = axisConfig.numberOfLabels

    // space between labels on the axis
    val labelSpacing = drawingHeight / (numberOfLabels - 1)
    // Value (units) between labels
    val labelScaleFactor = (maxValue - minValue) / (numberOfLabels - 1)
    // label size to position most top label correctly
    val textSize = axisConfig.labelTextStyle.fontSize.toPx()

    // draw label lines and labels for y axis
    for (index in 0..<numberOfLabels) {
        // Index 0 is drawn at the top and carries the maximum value.
        val isLabelTopmost = index == 0

        // show max on top and min at the bottom
        val labelYPosition = if (isLabelTopmost) {
            // The topmost label sits one font size below the top instead of at y = 0.
            textSize
        } else {
            labelSpacing * index
        }

        // The formatter result is turned into text with toString, so any returned type is
        // accepted.
        drawText(
            textMeasurer = textMeasurer,
            text = axisConfig.labelsFormatter(
                minValue + labelScaleFactor * (numberOfLabels - 1 - index)
            ).toString(),
            // position y axis text (shifted up by the helper line thickness unless it is the topmost label)
            topLeft = Offset(
                axisConfig.labelsXOffset.toPx(),
                labelYPosition - (if (isLabelTopmost) 0f else helperLinesStrokeWidth.toPx())
            ),
            style = axisConfig.labelTextStyle
        )

        // draw helper lines, skipping the topmost label
        if (axisConfig.showLines && index != 0) {
            drawLine(
                color = axisConfig.axisColor,
                start = Offset(x = 0f, y = labelYPosition),
                end = Offset(x = drawingWidth, y = labelYPosition),
                strokeWidth = helperLinesStrokeWidth.toPx(),
                alpha = .4f
            )
        }
    }
}

/**
 * Draws evenly spaced x labels across the full width, mapping each value through xValueOffset.
 */
fun DrawScope.drawXAxisWithLabels(
    minXLineData: Float,
    maxXLineData: Float,
    xAxisConfig: LabeledXAxisConfig,
    textMeasurer: TextMeasurer
) {

    val xAxisLabelsYOffsetPx = xAxisConfig.labelsYOffset.toPx()
    val numberOfXLabels = xAxisConfig.numberOfLabels

    // draw labels only if there is more than one label
    if (numberOfXLabels > 1) {

        // the difference between values of labels on the x axis
        val jumpSize: Float = (maxXLineData - minXLineData) / (numberOfXLabels - 1)
        for (index in 0..<numberOfXLabels) {

            // Example: min 0, max 10 and 3 labels gives values 0, 5 and 10.
            val xValue = minXLineData + jumpSize * index
            val xOffset = xValueOffset(xValue, minXLineData, maxXLineData, size)
            drawXLabel(
                labelText = xAxisConfig.labelsFormatter(xValue),
                xOffsetPx = xOffset,
                allowBorderClipping = xAxisConfig.allowBorderTextClipping,
                labelYOffsetPx =
                    if (xAxisLabelsYOffsetPx > 0f)
                        0f
                    else
                        xAxisLabelsYOffsetPx, // only negative offsets are applied
                style = xAxisConfig.labelTextStyle,
                textMeasurer = textMeasurer
            )
        }
    }
}
