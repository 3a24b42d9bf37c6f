/*
 * Holds two composable lambdas for the splash views: the accept button label, read from resources
 * and shown upper-cased in bold at 14 sp, and a preview body that renders BindView.
 */
package strategy.game.country.splash.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import strategy.game.country.R

internal val acceptButtonContent: @Composable RowScope.() -> Unit = {
  Text(stringResource(R.string.accept_and_continue).uppercase(), fontSize = 14.sp, fontWeight = FontWeight.Bold)
}

internal val splashPreviewContent: @Composable () -> Unit = {
  BindView()
}
