/*
 * Mutable per-soldier state: x, y and the three flags change in place, all flags start false, and
 * only labelDot is fixed.
 */
package strategy.game.country.mvvmMain.models

data class Soldier(
    var x: Float,
    var y: Float,
    var stop: Boolean = false,
    var inFlight: Boolean = false,
    var killed: Boolean = false,
    val labelDot: LabelDot
)
