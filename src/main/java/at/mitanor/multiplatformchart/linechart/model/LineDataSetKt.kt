package at.mitanor.multiplatformchart.linechart.model

/**
 * Public way to build a LegendEntry, whose constructor is internal to this module.
 */
fun LineDataSet.toLegendEntry() = LegendEntry(lineColor, name)
