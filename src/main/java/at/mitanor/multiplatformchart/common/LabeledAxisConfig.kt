package at.mitanor.multiplatformchart.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * Shared settings for the labeled x and y axis configs.
 */
interface LabeledAxisConfig {
    /**
     * How many labels to show next to the axis.
     */
    val numberOfLabels: Int

    /**
     * Formatter applied to the axis label values.
     * Useful for Strings units or number formatting.
     */
    val labelsFormatter: (Float) -> Any

    /**
     * Color of the axis helper lines.
     */
    val axisColor: Color

    /**
     * Style of the labels.
     * By default the label color follows [LocalContentColor].
     */
    val labelTextStyle: TextStyle
}
