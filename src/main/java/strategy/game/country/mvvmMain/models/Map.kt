/*
 * Moves the whole map by an offset, shifting each skin, its dot and any decoration by the same
 * amount.
 */
package strategy.game.country.mvvmMain.models

data class Map(
    val cSkins : List<Skin>,
    val cDecoration : Skin? = null
){
    fun offset(x : Float,y : Float){
        cSkins.forEach {
            it.coordinate.x += x
            it.coordinate.y += y
            it.cDot.x += x
            it.cDot.y += y
        }
        cDecoration?.coordinate?.let {
            it.x += x
            it.y += y
        }
    }
}
