package at.mitanor.multiplatformchart.linechart.config

import androidx.compose.ui.unit.Dp

/**
 * Looks of the lines.
 *
 * @param showLineDots draws a dot at every data point
 * @param hasSmoothCurve rounds the corners between line segments
 * @param fillAreaUnderLine fills the area under each line with a fading gradient of its color
 * @param strokeWidth width of the lines
 */
data class LineConfig(
    val showLineDots: Boolean,
    val hasSmoothCurve: Boolean,
    val fillAreaUnderLine: Boolean,
    val strokeWidth: Dp
)
