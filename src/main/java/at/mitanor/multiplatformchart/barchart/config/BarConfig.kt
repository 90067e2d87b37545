package at.mitanor.multiplatformchart.barchart.config

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Looks of the bars.
 *
 * @param barColor fill color of every bar
 * @param barWidth width of every bar
 * @param animate whether the bars grow from zero to their height
 */
data class BarConfig(
    val barColor: Color,
    val barWidth: Dp = 20.dp,
    val animate: Boolean = true
)
