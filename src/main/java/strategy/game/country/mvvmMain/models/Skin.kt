/*
 * Bundles a drawable resource id with two coordinates and a size that defaults to zero.
 */
package strategy.game.country.mvvmMain.models

import androidx.annotation.DrawableRes

data class Skin(
    val coordinate: Coordinate,
    val cDot: Coordinate,
    @DrawableRes val resId: Int,
    val width: Int = 0,
    val height: Int = 0
)
