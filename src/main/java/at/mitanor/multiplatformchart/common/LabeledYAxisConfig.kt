package at.mitanor.multiplatformchart.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Settings for the y axis labels and helper lines.
 *
 * @property showLines whether horizontal helper lines are drawn at the labels.
 * @property labelsXOffset horizontal label offset: a negative one puts the labels left of the
 * chart.
 */
data class LabeledYAxisConfig(
    val showLines: Boolean,
    override val numberOfLabels: Int,
    override val labelsFormatter: (Float) -> Any,
    override val axisColor: Color,
    override val labelTextStyle: TextStyle,
    val labelsXOffset: Dp
) : LabeledAxisConfig
