/*
 * Computes positions on the straight segment from a1 to a2 and on four lanes parallel to it.
 * initParallel must run first: it stores a2 plus the points toPx(7) and toPx(14) on either side of
 * a2 along the perpendicular, giving five lane endpoints indexed 0 to 4. calcX/calcY step from a1,
 * and calcParallelX/calcParallelY step from a start point on the chosen lane; both move 20 units
 * along the segment per unit of t. Candidate points come from square-root solutions with four sign
 * combinations, filtered by rounded slope checks and then by distance.
 */
package strategy.game.country.mvvmMain.models

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToInt
import strategy.game.country.utils.toPx

class Physics(val a1: Coordinate, val a2: Coordinate) {

    /**
     * Lane endpoints filled by initParallel. The list is empty until then, and lane lookups throw
     * because index lines.size - 1 is -1.
     */
    private var lines = mutableListOf<Coordinate>()

    private val dst: Float = ((a2.x - a1.x).pow(2) + (a2.y - a1.y).pow(2)).pow(0.5f)

    private val slopeFactor: Float

    companion object {
        fun distance(aa1: Coordinate, aa2: Coordinate): Float
            = ((aa2.x - aa1.x).pow(2) + (aa2.y - aa1.y).pow(2)).pow(0.5f)
    }

    init {
        // A vertical segment would divide by zero here, so its dx is replaced by 0.000001, which
        // gives a very steep but finite slope.
        slopeFactor =  ((a2.y - a1.y)) / (if ((a2.x - a1.x) == 0f) 0.000001f else (a2.x - a1.x))
    }

    fun initParallel() {
        val pair1 = solutionForXY(toPx(7))
        val pair2 = solutionForXY(toPx(14))
        lines = mutableListOf(a2, pair1.first, pair1.second, pair2.first, pair2.second)
    }

    fun yFx(x: Float): Float {
        return ((x - a1.x) * (a2.y - a1.y) / (a2.x - a1.x)) + a1.y
    }

    /**
     * dx() is the x part of a 20-unit step along the segment. For a1=(0,0) and a2=(30,40) the
     * length is 50, so dx() is 12 and t=1 gives x=12, with y=16, which is 20 along the line.
     */
    fun calcX(t: Long): Float {
        val direction = if (a1.x - a2.x > 0) -1f else 1f
        return a1.x + (t * direction) * dx()
    }

    fun calcY(t: Long): Float {
        // A vertical segment has no y for a given x, so y steps directly from a1 as in zeroOffsetX.
        if (a1.x == a2.x) return a1.y + (t * (if (a1.y - a2.y > 0) -1f else 1f)) * dy()
        return yFx(calcX(t))
    }

    fun calcParallelX(t: Float, inx: Int): Float {
        // The start point lies toPx(7) short of the full segment length from the lane endpoint, on
        // the end nearer a1.
        val pointS = findPointS(distance() - toPx(7), inx)
        val centr = newCoordinate(inx)
        val direction = if (pointS.x - centr.x > 0) -1f else 1f
        return pointS.x + (t * direction) * dx()
    }

    fun calcParallelY(t: Float, inx: Int): Float {
        return zeroOffsetX(fxParallel(calcParallelX(t, inx), inx), t)
    }

    /**
     * When the lane formula lands exactly on a2.y, y is instead stepped from a1.y by dt·dy(). For
     * a horizontal segment dy() is 0, so y stays a1.y.
     */
    private fun zeroOffsetX(endY: Float, dt: Float): Float {
        val direction = if (a1.y - a2.y > 0) -1f else 1f
        return if (endY == a2.y) {
            (a1.y + (dt * direction) * dy())
        } else endY
    }

    private fun fxParallel(x: Float, inx: Int): Float {
        val coordinate = newCoordinate(inx)
        return slope() *
                (x - coordinate.x) + coordinate.y
    }

    /**
     * Indexes past the end reuse the last lane endpoint.
     */
    private fun newCoordinate(inx: Int): Coordinate {
        return if (inx < lines.size) {
            lines[inx]
        } else {
            lines[lines.size - 1]
        }
    }

    private fun distance(): Float {
        return dst
    }

    private fun dx(): Float {
        return abs(a2.x - a1.x) * 20f / distance()
    }

    private fun dy(): Float {
        return abs(a2.y - a1.y) * 20f / distance()
    }

    private fun slope(): Float {
        return slopeFactor
    }

    /**
     * Gives offsets along the perpendicular (slope -1/m) at distance dd from a2: x moves by
     * dd/√(1+1/m²) and y by dd/√(m²+1).
     */
    private fun solutionForXs(dd: Float): Pair<Float, Float> {
        val x1 = a2.x + (dd.pow(2) / (1 + 1f / slope().pow(2))).pow(0.5f)
        val x2 = a2.x - (dd.pow(2) / (1 + 1f / slope().pow(2))).pow(0.5f)
        return Pair(x1, x2)
    }

    private fun solutionForYs(dd: Float): Pair<Float, Float> {
        val y1 = a2.y + (dd.pow(2) / (slope().pow(2) + 1)).pow(0.5f)
        val y2 = a2.y - (dd.pow(2) / (slope().pow(2) + 1)).pow(0.5f)
        return Pair(y1, y2)
    }

    /**
     * Throws on the null assertion if no candidate passes checkParallel.
     */
    private fun findPointS(distance: Float, inx: Int): Coordinate {
        val c = newCoordinate(inx)
        val xs = solutionForStartXs(distance, c)
        val ys = solutionForStartYs(distance, c)
        val points = listOf(
            Coordinate(xs.first, ys.first),
            Coordinate(xs.second, ys.second),
            Coordinate(xs.first, ys.second),
            Coordinate(xs.second, ys.first)
        )

        //vertical lines
        if (xs.first == xs.second)
            return points.minByOrNull { distance(a1, it) }!!

        return points
            .filter { checkParallel(it,  c) }
            .minByOrNull { distance(a1, it) }!!
    }

    /**
     * Both sides are rounded to whole units before comparing, so small float error still counts as
     * lying on the line.
     */
    private fun checkParallel(s: Coordinate, c: Coordinate): Boolean {
        return ((s.y - c.y).roundToInt() == (slope() * (s.x - c.x)).roundToInt())
    }

    private fun solutionForStartYs(
        distance: Float,
        c: Coordinate
    ): Pair<Float, Float> {
        val y1 = c.y + (distance.pow(2) / (1 + 1f / slope().pow(2))).pow(0.5f)
        val y2 = c.y - (distance.pow(2) / (1f + (1f / slope().pow(2)))).pow(0.5f)
        return Pair(y1, y2)
    }

    private fun solutionForStartXs(
        distance: Float,
        c: Coordinate
    ): Pair<Float, Float> {
        val x1 = c.x + (distance.pow(2) / (1 + slope().pow(2))).pow(0.5f)
        val x2 = c.x - (distance.pow(2) / (1f + slope().pow(2))).pow(0.5f)
        return Pair(x1, x2)
    }

    /**
     * Of the four sign combinations, two lie on the perpendicular. For slope 0, -1/slope is
     * infinite, and multiplied by a zero x offset it gives NaN, so no point passes. The xs are
     * then equal, and (a2.x, a2.y±distance) are used. Otherwise, with fewer than two matches, both
     * ends fall back to a2.
     */
    private fun solutionForXY(distance: Float): Pair<Coordinate, Coordinate>{
        val xs = solutionForXs(distance)
        val ys = solutionForYs(distance)
        //x1y1 x2y2 | x1y2 x2y1
        val points = listOf(
            Coordinate(xs.first, ys.first),
            Coordinate(xs.second, ys.second),
            Coordinate(xs.first, ys.second),
            Coordinate(xs.second, ys.first)
        )
        val pointsPerp = points.filter { checkPerpendicularity(it) }
        return when {
            pointsPerp.size >= 2 -> Pair(pointsPerp[0], pointsPerp[1])
            xs.first == xs.second -> Pair(points[0], points[1]) //vertical lines
            else -> Pair(a2, a2)
        }
    }

    private fun checkPerpendicularity(b: Coordinate): Boolean {
        val fx = (b.y - a2.y)
        val fxS = ((-1 / slope()) * (b.x - a2.x))
        return if (fxS.isNaN()) false else fx.roundToInt() == fxS.roundToInt()
    }

    /**
     * Returns the point px before a2 on the segment. p1 holds the two x candidates and p2 the two
     * y candidates in their x and y fields. For a1=(0,0), a2=(30,40) and px=10 the offsets are 24
     * and 32, and (24,32) is the candidate nearest a2.
     */
    fun calculatePointStraight(px: Float): Coordinate {
        val p1 = Coordinate(
            a1.x + ((distance() - px).pow(2) / (slope().pow(2) + 1f)).pow(0.5f),
            a1.x - ((distance() - px).pow(2) / (slope().pow(2) + 1f)).pow(0.5f)
        )

        val p2 = Coordinate(
            a1.y + ((distance() - px).pow(2) / ((1f / slope().pow(2)) + 1f)).pow(0.5f),
            a1.y - ((distance() - px).pow(2) / ((1f / slope().pow(2)) + 1f)).pow(0.5f)
        )

        val points = listOf(
            Coordinate(p1.x, p2.x),
            Coordinate(p1.y, p2.y),
            Coordinate(p1.x, p2.y),
            Coordinate(p1.y, p2.x)
        )
        return points.minByOrNull { distance(a2, it) }!!
    }
}
