package strategy.game.country.mvvmMain.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import strategy.game.country.R
import strategy.game.country.mvvmMain.models.DataProvider
import strategy.game.country.start.models.AppData

/**
 * Continue button label. uppercase() uses invariant casing rules, not the device locale.
 */
internal val continueButtonContent: @Composable RowScope.() -> Unit = {
  Text(
    text = stringResource(id = R.string.continue_btn).uppercase(),
    modifier = Modifier.padding(start = 8.dp, end = 8.dp, bottom = 2.dp),
    fontSize = 16.sp,
  )
}

internal val finishLosingPreviewContent: @Composable () -> Unit = {
  // Sample render on a fixed 1000 by 1000 area with default AppData.
  FinishLosing(
    battlefield = DataProvider.create(
      sw = 1000f,
      sh = 1000f,
      appData = AppData()
    ),
  )
}
