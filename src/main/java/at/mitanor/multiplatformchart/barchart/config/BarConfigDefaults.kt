/*
 * Provides a theme-based default bar configuration.
 */
package at.mitanor.multiplatformchart.barchart.config

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

object BarConfigDefaults {

    /**
     * This getter is composable because it reads MaterialTheme, so it can only be read during
     * composition.
     */
    @get:Composable
    val defaultBarConfig: BarConfig
        get() = BarConfig(
            barColor = MaterialTheme.colorScheme.onBackground
        )
}
