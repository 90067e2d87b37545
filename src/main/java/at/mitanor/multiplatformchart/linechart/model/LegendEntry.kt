package at.mitanor.multiplatformchart.linechart.model

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Wraps data for displaying the legend entry.
 *
 * @param legendColor represents the color to fill the small legend box with
 * @param legendName represents the name of the dataset the color belongs to
 */
@Immutable
data class LegendEntry internal constructor(
    val legendColor: Color,
    val legendName: String
)
