/*
 * Builds a new default LineConfig on each call, from three fixed booleans and 1.dp.
 */
package at.mitanor.multiplatformchart.linechart.config

import androidx.compose.ui.unit.dp

object LineConfigDefaults {

    fun lineConfigDefaults(): LineConfig = LineConfig(
        true,
        true,
        false,
        1.dp
    )

}
