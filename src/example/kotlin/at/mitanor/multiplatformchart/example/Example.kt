/*
 * Opens a 900 by 900 dp desktop window and stacks three charts in a padded column, each with
 * weight 1f, so each gets an equal share of the height. The static line chart gets two data sets
 * built once inside remember. The live line chart reads a snapshot state list that a coroutine
 * grows by one point every 300 ms. The bar chart gets five fixed entries.
 */
package at.mitanor.multiplatformchart.example

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import at.mitanor.multiplatformchart.barchart.BarChart
import at.mitanor.multiplatformchart.barchart.model.BarChartEntry
import at.mitanor.multiplatformchart.linechart.LineChart
import at.mitanor.multiplatformchart.linechart.LiveLineChart
import at.mitanor.multiplatformchart.linechart.model.DataPoint
import at.mitanor.multiplatformchart.linechart.model.LineDataSet
import kotlinx.coroutines.delay
import kotlin.math.sin

/**
 * Shows the three charts in one window: drag or pinch the line chart to pan and zoom it.
 */
fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "Charts", state = rememberWindowState(width = 900.dp, height = 900.dp)) {
        MaterialTheme {
            Surface(Modifier.fillMaxSize()) {
                Column(Modifier.padding(16.dp)) {
                    // remember keeps the 5000-point wave from being rebuilt on each recomposition
                    // of the column. Point 1000 gets x = 1000 / 50 = 20 and y = 50 + 40·sin(5) ≈
                    // 11.6. The wave stays between 10 and 90, and the steps between 20 and 65,
                    // both inside maxVisibleYValue 100.
                    val lineDataSets = remember {
                        listOf(
                            LineDataSet(
                                "Wave (5000 points)",
                                (0 until 5000).map { DataPoint(it / 50f, 50f + 40f * sin(it / 200f)) },
                                Color(0xFF1E88E5),
                            ),
                            LineDataSet("Steps", (0..100).map { DataPoint(it.toFloat(), (it % 10) * 5f + 20f) }, Color(0xFFE53935)),
                        )
                    }
                    LineChart(
                        modifier = Modifier.weight(1f).padding(bottom = 16.dp),
                        lineDataSets = lineDataSets,
                        maxVisibleYValue = 100f,
                    )

                    // A snapshot state list, so additions made by the effect below are observable
                    // by readers such as the lineDataSets lambda; it starts with the single point
                    // (0, 50).
                    val live = remember { mutableStateListOf(DataPoint(0f, 50f)) }
                    // With the key Unit the loop starts once when the effect enters composition.
                    // The endless while stops only when the effect leaves composition and its
                    // coroutine is cancelled.
                    LaunchedEffect(Unit) {
                        while (true) {
                            delay(300)
                            // x is the size before the add, so x runs 0, 1, 2 with no gaps. For
                            // example, with three points the next one is (3, 50 + 40·sin(1)) ≈ (3,
                            // 83.7).
                            live.add(DataPoint(live.size.toFloat(), 50f + 40f * sin(live.size / 3f)))
                        }
                    }
                    LiveLineChart(
                        modifier = Modifier.weight(1f).padding(bottom = 16.dp),
                        lineDataSets = { listOf(LineDataSet("Live", live.toList(), Color(0xFF43A047))) },
                        maxVisibleYValue = 100f,
                    )

                    Column(Modifier.weight(1f)) {
                        // maxYValue equals the tallest entry, Thu at 40, so that bar spans the
                        // full height.
                        BarChart(
                            entries = listOf(
                                BarChartEntry("Mon", 12f),
                                BarChartEntry("Tue", 30f),
                                BarChartEntry("Wed", 22f),
                                BarChartEntry("Thu", 40f),
                                BarChartEntry("Fri", 8f),
                            ),
                            maxYValue = 40f,
                        )
                    }
                }
            }
        }
    }
}
