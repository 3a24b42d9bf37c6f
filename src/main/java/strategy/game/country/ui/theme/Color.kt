/*
 * Holds the app's fixed colours: base palette values used by the theme, plus two seven-entry
 * arrays for dots and skins. Both arrays are indexed the same way, from 0 to 6.
 */
package strategy.game.country.ui.theme

import androidx.compose.ui.graphics.Color

val Purple200 = Color(0xFFBB86FC)
val Purple500 = Color(0xFF6200EE)
val Purple700 = Color(0xFF3700B3)
val Teal200 = Color(0xFF03DAC5)

val Black2 = Color(0xFF303030)
val Black1 = Color(0xFF222222)
val Black2E = Color(0x24000000)

val Silver = Color(0xA3979797)
val Blue = Color(0xFF2277E1)
val Green = Color(0xFF006F64)

val colorDots = arrayOf(
    Color(0xFFFFFFFF),
    Color(0xFF176FB4),
    Color(0xFF5C1668),
    Color(0xFF005850),
    Color(0xFF8F6D07),
    Color(0xFF991340),
    Color(0xFF001BB4)
)
/**
 * The first entry has the same value as Silver.
 */
val colorSkins = arrayOf(
    Color(0xA3979797),
    Color(0xC258AFF5),
    Color(0xC2DA62EE),
    Color(0xC241DFD0),
    Color(0xC2F8CD4A),
    Color(0xC2FF5891),
    Color(0xC25F75F3),
)
