/*
 * Defines the sides a dot can belong to: wild, the player and five armies. Each side takes its dot
 * colour and skin colour from the theme lists at the same index.
 */
package strategy.game.country.mvvmMain.models

import androidx.compose.ui.graphics.Color
import strategy.game.country.ui.theme.colorDots
import strategy.game.country.ui.theme.colorSkins

/**
 * Both theme lists need at least seven entries, one per constant in this order.
 */
enum class LabelDot(val color: Color, val colorSkin : Color) {
    WILD(colorDots[0], colorSkins[0]),
    MY(colorDots[1], colorSkins[1]),
    ARMY1(colorDots[2], colorSkins[2]),
    ARMY2(colorDots[3], colorSkins[3]),
    ARMY3(colorDots[4], colorSkins[4]),
    ARMY4(colorDots[5], colorSkins[5]),
    ARMY5(colorDots[6], colorSkins[6]),
}
