/*
 * Holds one bar's data: a string category label and its float height.
 */
package at.mitanor.multiplatformchart.barchart.model

data class BarChartEntry(
    val xValue: String,
    val yValue: Float
)
