/*
 * Holds fixed composable lambdas for the win screen: a grey decline-button label and a preview
 * that renders FinishWon. Each lambda reads its string resource when it composes, so the label
 * follows the current resource configuration.
 */
package strategy.game.country.mvvmMain.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import strategy.game.country.R
import strategy.game.country.mvvmMain.models.DataProvider
import strategy.game.country.start.models.AppData

/**
 * Decline label in light grey (0xFFBDBDBD) at ExtraBold weight.
 */
internal val noThanksButtonContent: @Composable RowScope.() -> Unit = {
  Text(
    text = stringResource(id = R.string.no_thanks).uppercase(),
    color = Color(0xFFBDBDBD),
    fontSize = 16.sp,
    fontWeight = FontWeight.ExtraBold,
  )
}

/**
 * Builds a new battlefield from DataProvider.create each time it composes, using a square 1000 by
 * 1000 area and default AppData, the same inputs as the losing-screen preview.
 */
internal val finishWonPreviewContent: @Composable () -> Unit = {
  FinishWon(
    battlefield = DataProvider.create(
      sw = 1000f,
      sh = 1000f,
      appData = AppData()
    ),
  )
}
