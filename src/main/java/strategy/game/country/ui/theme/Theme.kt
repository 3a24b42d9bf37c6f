/*
 * Wraps content in MaterialTheme using the app's colours, typography and shapes. It picks a dark
 * or light palette, but both set the same primary, variant and secondary colours, so only
 * Material's other defaults differ between them.
 */
package strategy.game.country.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

private val DarkColorPalette = darkColors(
    primary = Black1,
    primaryVariant = Black2,
    secondary = Teal200
)

private val LightColorPalette = lightColors(
    primary = Black1,
    primaryVariant = Black2,
    secondary = Teal200
)

@Composable
fun StrategyTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable() () -> Unit) {
    // darkTheme defaults to the system setting, and callers can pass a value to force either
    // palette.
    val colors: Colors = if (darkTheme) DarkColorPalette else LightColorPalette

    MaterialTheme(
        colors = colors,
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}
