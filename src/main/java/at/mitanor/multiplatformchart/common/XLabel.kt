package at.mitanor.multiplatformchart.common

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText

/**
 * Draws one x label centred on [xOffsetPx]. Unless [allowBorderClipping] is set, the label is
 * pushed inside the canvas width. Its top sits [labelYOffsetPx] above the canvas bottom when that
 * is negative, and never lower than where the whole label still fits above the bottom.
 */
fun DrawScope.drawXLabel(
    labelText: Any,
    xOffsetPx: Float,
    allowBorderClipping: Boolean,
    labelYOffsetPx: Float,
    style: TextStyle,
    textMeasurer: TextMeasurer
) {
    val textLayout = textMeasurer.measure(labelText.toString(), style)
    val textWidth = textLayout.size.width.toFloat()
    val centredX = xOffsetPx - textWidth / 2
    // The right edge is clamped first, so a label wider than the canvas starts at 0. With width
    // 400, text 60 and centre 390, x is 340.
    val x = if (allowBorderClipping) centredX else centredX.coerceAtMost(size.width - textWidth).coerceAtLeast(0f)
    // With canvas height 300 and label height 20, a zero or positive offset gives top 280, and
    // offset -60 gives 240.
    val y = (size.height + labelYOffsetPx).coerceAtMost(size.height - textLayout.size.height)
    drawText(textLayout, topLeft = Offset(x, y))
}
