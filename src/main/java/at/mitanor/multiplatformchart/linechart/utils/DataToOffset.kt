package at.mitanor.multiplatformchart.linechart.utils

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import at.mitanor.multiplatformchart.common.xValueOffset
import at.mitanor.multiplatformchart.linechart.model.DataPoint

/**
 * Maps the point onto the canvas: x across the visible range, y measured up from the bottom.
 */
internal fun DataPoint.dataToOffset(
    minX: Float,
    maxX: Float,
    canvasSize: Size,
    yScaleFactor: Float,
    minVisibleYValue: Float
): Offset = Offset(
    xValueOffset(xValue, minX, maxX, canvasSize),
    canvasSize.height - (yValue - minVisibleYValue) * yScaleFactor
)
