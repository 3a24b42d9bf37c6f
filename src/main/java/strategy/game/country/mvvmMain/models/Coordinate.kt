package strategy.game.country.mvvmMain.models

/**
 * A point in px; x and y change in place when a map or an arrow moves.
 */
data class Coordinate(
    var x: Float,
    var y: Float
)
