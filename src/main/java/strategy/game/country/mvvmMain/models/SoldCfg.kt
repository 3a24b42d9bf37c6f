/*
 * Immutable bundle of five settings; data class equality and copy cover all five fields.
 */
package strategy.game.country.mvvmMain.models

data class SoldCfg(
    val pos: Int,
    val start: Int,
    val speed: Long,
    val label: LabelDot,
    val maxCount: Int
)
