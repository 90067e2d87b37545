/*
 * Reads the points state so that a snapshotFlow built on it re-emits whenever the state's value is
 * replaced.
 */
package at.mitanor.multiplatformchart.linechart

import androidx.compose.runtime.MutableState
import at.mitanor.multiplatformchart.linechart.model.DataPoint

internal class VisiblePointsProvider(
    private val pointsInVisibleRange: MutableState<List<List<DataPoint>>>,
) : () -> List<List<DataPoint>> {

    override fun invoke(): List<List<DataPoint>> {
        return pointsInVisibleRange.value
    }
}
