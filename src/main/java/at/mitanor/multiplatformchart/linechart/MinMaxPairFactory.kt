/*
 * Suspending function object that returns its two arguments as a Pair, in argument order.
 */
package at.mitanor.multiplatformchart.linechart

internal object MinMaxPairFactory : suspend (Float, Float) -> Pair<Float, Float> {

    override suspend fun invoke(p1: Float, p2: Float): Pair<Float, Float> {
        return p1 to p2
    }
}
