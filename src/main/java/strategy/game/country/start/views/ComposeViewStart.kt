package strategy.game.country.start.views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import strategy.game.country.start.models.StartViewModel

// Observes the start view model's LiveData values as Compose state and
// passes the current values on to BuildView.
@Composable
fun StartScreen(listener: StartListener) {
    // viewModel() returns the StartViewModel scoped to the current ViewModelStoreOwner, so the
    // same instance survives recomposition and configuration changes instead of being rebuilt each
    // time StartScreen runs.
    val model: StartViewModel = viewModel()
    // Each observeAsState default is shown only until its LiveData emits, e.g. coins reads 0 and
    // level 1 on first frame; the !! would throw if a LiveData ever posted null.
    BuildView(
        listener = listener,
        coins = model.coins.observeAsState(0L).value!!,
        level = model.level.observeAsState(1).value!!,
        unitsPerSecond = model.unitsPerSecond.observeAsState(1f).value!!,
        unitsStart = model.unitsStart.observeAsState(15).value!!,
        coinPerHour = model.coinPerHour.observeAsState(100).value!!,
        unitsPerSecondPrice = model.unitsPerSecondPrice.observeAsState(70L).value!!,
        unitsStartPrice = model.unitsStartPrice.observeAsState(70L).value!!,
        coinPerHourPrice = model.coinPerHourPrice.observeAsState(70L).value!!,
        animateCardCoin = model.animateCardCoin.observeAsState(false).value!!,
        unitsPerSecondLvl = model.unitsPerSecondLvl.observeAsState(1L).value!!,
        unitsStartLvl = model.unitsStartLvl.observeAsState(1L).value!!,
        coinPerHourLvl = model.coinPerHourLvl.observeAsState(1L).value!!,
        model = model
    )
}
