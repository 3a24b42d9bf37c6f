package strategy.game.country.start.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import strategy.game.country.R

// Policy icon that opens a dropdown menu with the policy and terms entries.
@Composable
private fun PolicyMenu(width: Dp, listener: StartListener) {
    // Expansion state lives only in this composable, so the menu starts closed again whenever
    // PolicyMenu leaves and re-enters composition.
    var isExpanded by remember { mutableStateOf(false) }
    // The touch target is 48dp square; padding sits inside offset and size, so the visible icon is
    // 36dp and its right edge ends 12dp short of width.
    Image(
        painter = painterResource(id = R.drawable.ic_security_on_main),
        contentDescription = "",
        modifier =
            Modifier
                .size(16.dp * 3)
                .offset((width - 16.dp * 3) - 12.dp, 9.dp)
                .padding(6.dp)
                .clickable(
                    remember { MutableInteractionSource() },
                    rememberRipple(radius = 9.dp * 2),
                    onClick = { isExpanded = true }
                )
    )
    // The x offset of width shifts the menu toward the icon's side of the row.
    DropdownMenu(
        expanded = isExpanded,
        onDismissRequest = { isExpanded = false },
        offset = DpOffset(width, 12.dp)
    ) {
        DropdownMenuItem(
            onClick = {
                listener.openURL(STRATEGY_GAME_POLICY_URL)
                isExpanded = false
            }
        ) { PolicyView() }
        // Each item closes the menu after handing the URL to the listener, so a tap both opens the
        // page and dismisses the dropdown.
        DropdownMenuItem(
            onClick = {
                listener.openURL(STRATEGY_GAME_TERMS_URL)
                isExpanded = false
            }
        ) { TermsView() }
    }
}
