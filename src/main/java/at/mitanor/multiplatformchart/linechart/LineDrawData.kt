package at.mitanor.multiplatformchart.linechart

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path

/**
 * Wraps calculated line data.
 */
internal data class LineDrawData(
    val path: Path,
    val offsets: List<Offset>
)
