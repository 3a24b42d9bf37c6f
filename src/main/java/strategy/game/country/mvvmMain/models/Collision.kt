/*
 * Holds a collision's position and time, plus a mutable alpha and radius.
 */
package strategy.game.country.mvvmMain.models

import strategy.game.country.utils.toPx

data class Collision(
	val x: Float = 0f,
	val y: Float = 0f,
	val eventTime: Long = 0L,
	var alpha: Float = 0.1f,
	var radius: Float = 3.toPx().toFloat()
)
