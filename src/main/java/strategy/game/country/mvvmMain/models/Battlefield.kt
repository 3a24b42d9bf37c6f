/*
 * Holds the mutable state of one battle screen. This covers the dots, an arrow from a start dot to
 * an end coordinate, reinforcements, collisions, indicator values per label, finger-hint
 * positions, coins and end-of-game flags. Most fields are vars or mutable collections, so holders
 * change the state in place.
 */
package strategy.game.country.mvvmMain.models

data class Battlefield(
	var dots: List<Dot>,
	var startDotArrow: Dot? = null,
	var endCoordinateArrow: Coordinate? = null,
	val reinforcements: MutableSet<Dot> = mutableSetOf(),
	val collisions: MutableList<Collision> = mutableListOf(),
	val decor: Skin? = null,
	var indicator: kotlin.collections.Map<LabelDot, Float> = mapOf(),
	var finished: Boolean = false,
	var win: Boolean = false,
	var coins: Long = 0,
	var newCoins: Long = -1,
	var x3: Boolean = false,
	var animateFingerMovement: Boolean = true,
	var fingerStart: Coordinate? = null,
	var fingerEnd: Coordinate? = null,
	var visibleDlgExit: Boolean = false
) {

	/**
	 * Builds a new Physics from the two coordinates on each call and returns its
	 * calculatePointStraight for px. It neither reads nor changes any Battlefield field.
	 */
	fun calcPoint(a1: Coordinate, a2: Coordinate, px: Float): Coordinate {
		val physics = Physics(a1 = a1, a2 = a2)
		return physics.calculatePointStraight(px = px)
	}
}
