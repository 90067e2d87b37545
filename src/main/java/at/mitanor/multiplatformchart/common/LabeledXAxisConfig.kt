package at.mitanor.multiplatformchart.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Settings for the x axis labels.
 *
 * @property allowBorderTextClipping lets the outermost labels reach past the canvas edges instead
 * of being pushed inside them.
 * @property labelsYOffset vertical label offset: a negative one moves the labels up into the chart,
 * a positive one keeps that much room for them under the chart.
 */
data class LabeledXAxisConfig(
    override val numberOfLabels: Int,
    override val labelsFormatter: (Float) -> Any,
    override val axisColor: Color,
    override val labelTextStyle: TextStyle,
    val allowBorderTextClipping: Boolean,
    val labelsYOffset: Dp
) : LabeledAxisConfig
