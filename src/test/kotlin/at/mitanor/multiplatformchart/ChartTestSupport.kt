package at.mitanor.multiplatformchart

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PixelMap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SkikoComposeUiTest
import androidx.compose.ui.test.runSkikoComposeUiTest
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.abs

/**
 * Runs [block] on a headless scene of [width] x [height] px at density 1, so that 1.dp is 1 px.
 */
@OptIn(ExperimentalTestApi::class)
fun chartTest(width: Int = 400, height: Int = 300, block: SkikoComposeUiTest.() -> Unit) =
    runSkikoComposeUiTest(Size(width.toFloat(), height.toFloat()), Density(1f)) { block() }

/**
 * Puts the content on a themed Surface, as in an app, so the captured colours match what a screen
 * shows.
 */
@OptIn(ExperimentalTestApi::class)
fun SkikoComposeUiTest.show(content: @Composable () -> Unit) =
    setContent { MaterialTheme { Surface(Modifier.fillMaxSize()) { content() } } }

/**
 * The scene's pixels once [ready] holds for them, or after about five seconds; the line charts build
 * their draw data off the main thread.
 */
@OptIn(ExperimentalTestApi::class)
fun SkikoComposeUiTest.pixels(ready: (PixelMap) -> Boolean = { true }): PixelMap {
    var pixels: PixelMap
    var tries = 0
    do {
        // Sleeps only between tries, so 50 tries 100 ms apart make the five seconds.
        if (tries++ > 0) Thread.sleep(100)
        // Settles pending recomposition before each capture, while the sleep gives background work
        // time to finish.
        waitForIdle()
        pixels = captureToImage().toPixelMap()
    } while (!ready(pixels) && tries < 50)
    // After the last try the capture comes back even if unready, so the caller's assertion reports
    // it.
    return pixels
}

/**
 * Where the image shows [color], give or take anti-aliasing.
 */
fun PixelMap.find(color: Color): List<IntOffset> =
    (0 until width).flatMap { x ->
        (0 until height).filter { y ->
            val pixel = this[x, y]
            // A tolerance of 0.2 per channel on the 0 to 1 scale, so an anti-aliased edge still
            // counts as its colour.
            abs(pixel.red - color.red) < 0.2f && abs(pixel.green - color.green) < 0.2f &&
                abs(pixel.blue - color.blue) < 0.2f
        }.map { y -> IntOffset(x, y) }
    }
