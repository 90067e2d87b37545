/*
 * Builds default x- and y-axis label configurations during composition, using the theme's small
 * label style tinted with the current content color.
 */
package at.mitanor.multiplatformchart.common

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object AxisConfigDefaults {


    /**
     * Three labels, light-gray axis color, no border clipping and no vertical offset; the identity
     * formatter passes each raw Float through unchanged.
     */
    @Composable
    fun xAxisConfigDefaults(): LabeledXAxisConfig {
        return LabeledXAxisConfig(
            numberOfLabels = 3,
            labelsFormatter = { it },
            axisColor = Color.LightGray,
            labelTextStyle =
            MaterialTheme.typography.labelSmall.copy(
                color = LocalContentColor.current
            ),
            allowBorderTextClipping = false,
            labelsYOffset = 0.dp
        )
    }

    /**
     * Unlike the x defaults, this turns on helper lines and uses a zero horizontal label offset.
     */
    @Composable
    fun yAxisConfigDefaults(): LabeledYAxisConfig {
        return LabeledYAxisConfig(
            showLines = true,
            numberOfLabels = 3,
            labelsFormatter = { it },
            axisColor = Color.LightGray,
            labelTextStyle =
            MaterialTheme.typography.labelSmall.copy(
                color = LocalContentColor.current
            ),
            labelsXOffset = 0.dp
        )

    }

}
