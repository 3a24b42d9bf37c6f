/*
 * Reusable Compose content lambdas for the start screen: four button and menu-row bodies that lay
 * out inside a RowScope, plus a scope-less body that renders BuildView. Each is a top-level val,
 * so the lambda object is created once and shared by every caller. All visible text is read from
 * string resources at composition time. The two button labels are upper-cased, and the two menu
 * rows keep their text as written.
 */
package strategy.game.country.start.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import strategy.game.country.R

/**
 * A 26dp icon comes first, then a label padded 8dp from it. The label is upper-cased with Kotlin's
 * locale-invariant uppercase() and drawn as grey, 12sp, medium-weight text.
 */
internal val disableAdsButtonContent: @Composable RowScope.() -> Unit = {
  Image(painter = painterResource(id = R.drawable.ic_no_1), contentDescription = "", modifier = Modifier.size(26.dp))
  val text = stringResource(id = R.string.turn_off_advertising)
  val upperText = text.uppercase()
  Text(modifier = Modifier.padding(start = 8.dp), text = upperText, color = Color(0xFF5F5F5F), fontSize = 12.sp, fontWeight = FontWeight.Medium)
}

/**
 * Label only, with no icon. It is bold and 17sp, and no colour is set, so Text uses its default
 * content colour.
 */
internal val tapToPlayButtonContent: @Composable RowScope.() -> Unit = {
  val text = stringResource(id = R.string.tap_to_play)
  val upperText = text.uppercase()
  Text(text = upperText, fontSize = 17.sp, fontWeight = FontWeight.Bold)
}

/**
 * The 11dp Box is a fixed gap between the 26dp icon and the label; the Text itself has no padding.
 */
internal val privacyPolicyItemContent: @Composable RowScope.() -> Unit = {
  Image(painter = painterResource(id = R.drawable.ic_security_1), contentDescription = "", modifier = Modifier.size(26.dp))
  Box(modifier = Modifier.size(11.dp))
  Text(text = stringResource(id = R.string.privacy_policy))
}

/**
 * Same layout as the privacy row, but the icon is 24dp instead of 26dp.
 */
internal val termsOfUseItemContent: @Composable RowScope.() -> Unit = {
  Image(painter = painterResource(id = R.drawable.ic_accept_tos), contentDescription = "", modifier = Modifier.size(24.dp))
  Box(modifier = Modifier.size(11.dp))
  Text(text = stringResource(id = R.string.terms_of_use))
}

/**
 * Has no RowScope receiver and only renders BuildView.
 */
internal val startViewPreviewContent: @Composable () -> Unit = {
  BuildView()
}
