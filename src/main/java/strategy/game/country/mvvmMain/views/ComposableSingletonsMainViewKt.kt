/*
 * Supplies composable lambdas for the main view's exit dialog and its preview. There are two green
 * ExtraBold button labels, a bold title coloured from a color resource, and the message body. The
 * labels are RowScope extensions, so they fit button content slots. The title and message are
 * plain composables.
 */
package strategy.game.country.mvvmMain.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import strategy.game.country.R
import strategy.game.country.mvvmMain.models.DataProvider
import strategy.game.country.start.models.AppData
import strategy.game.country.ui.theme.Green

/**
 * The yes and no labels share colour, size and weight, so a style change to one should be made to
 * both to keep the buttons matched.
 */
internal val yesButtonContent: @Composable RowScope.() -> Unit = {
  Text(
    text = stringResource(id = R.string.yes).uppercase(),
    color = Green,
    fontSize = 14.sp,
    fontWeight = FontWeight.ExtraBold,
  )
}

internal val noButtonContent: @Composable RowScope.() -> Unit = {
  Text(
    text = stringResource(id = R.string.no).uppercase(),
    color = Green,
    fontSize = 14.sp,
    fontWeight = FontWeight.ExtraBold,
  )
}

internal val exitDialogTitle: @Composable () -> Unit = {
  Text(
    text = stringResource(id = R.string.exit),
    color = colorResource(id = R.color.title),
    fontSize = 19.sp,
    fontWeight = FontWeight.Bold,
  )
}

/**
 * A 20.sp line height over 15.sp text keeps spacing even if the message wraps onto several lines.
 */
internal val exitDialogText: @Composable () -> Unit = {
  Text(
    text = stringResource(id = R.string.quit_the_game),
    fontSize = 15.sp,
    fontWeight = FontWeight.Normal,
    lineHeight = 20.sp,
  )
}

/**
 * Passes action as null and change as true. The battlefield uses the same square 1000 by 1000 area
 * and default AppData as the finish-screen previews.
 */
internal val mainViewPreviewContent: @Composable () -> Unit = {
  // Sample of a field built from the default save, with no action or model.
  BuildView(
    action = null,
    battlefield = DataProvider.create(
      sw = 1000f,
      sh = 1000f,
      appData = AppData()
    ),
    change = true,
  )
}
