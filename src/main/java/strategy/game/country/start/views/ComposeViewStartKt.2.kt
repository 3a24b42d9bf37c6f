package strategy.game.country.start.views

import android.app.Activity
import android.content.res.Resources
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.delay
import strategy.game.country.R
import strategy.game.country.start.models.StartViewModel
import strategy.game.country.ui.theme.StrategyTheme
import strategy.game.country.ui.theme.black1

@Composable
fun StartScreen(resources: Resources, model: StartViewModel, listener: StartListener) {
    val coinsState = model.coins.observeAsState()
    val adsRemaining = model.adsRemaining.observeAsState()
    val adsCallback = model.adsAfterCallback.observeAsState()
    val freeSpins = model.freeSpins.observeAsState()
    val level = model.level.observeAsState()
    val levelCurrent = model.levelCurrent.observeAsState()
    val levelSize = model.levelSize.observeAsState()
    val levelAnimate = model.levelAnimate.observeAsState()
    val levelAnimateUp = model.levelAnimateUp.observeAsState()
    val levelUpdateSate = model.levelUpdate.observeAsState()
    val buyWithCoinInProgress = model.buyWithCoinInProgress.observeAsState()
    val cookingsState = model.cookings.observeAsState()
    val cooking1MinState = model.cooking1Min.observeAsState()
    val cooking10MinState = model.cooking10Min.observeAsState()
    // Without an Activity host, as in some previews, nothing is drawn and no lifecycle observer or
    // effects are set up.
    val activity = LocalContext.current as? Activity ?: return
    // Forwards ON_STOP and ON_START to the model; all other lifecycle events are dropped.
    OnLifecycleEvent { owner, event ->
        if (event === Lifecycle.Event.ON_STOP) model.onStop()
        if (event === Lifecycle.Event.ON_START) model.onStart()
    }
    LaunchedEffect(model) {
        // Reads both flags as one snapshot pair, so a change to either one re-emits and the
        // collector sees them together.
        snapshotFlow { Pair(model.isLevelUpdate.get(), model.levelToUp.get()) }
            .collect { value ->
                val (isLevelUpdate, levelToUp) = value
                // Emissions with the flag cleared are ignored; only a true value starts the
                // level-up sequence.
                if (!isLevelUpdate) return@collect
                model.levelAnimate.postValue(true)
                // The bar grows to 110% of the configured size, and the second animateValueExt
                // below brings it back down to 100%. With a configured size of 100 it goes 0 →
                // 110, then 110 → 100.
                animateValueExt(0, (resources.getInteger(R.integer.animation_level_size_up) * 1.1f).toInt(), 0) {
                    model.levelSize.postValue(it)
                }
                // Lets the grow animation show before the counter starts to climb.
                delay(350)
                while (true) {
                    val currentLevel = model.levelCurrent.value
                    val maxSize = model.levelSize.value
                    // A null level or size stops this update without the closing shrink animation,
                    // and levelAnimate stays true.
                    if (currentLevel == null) return@collect
                    if (maxSize == null) return@collect
                    // Leaving only once levelCurrent reaches levelToUp keeps the count from
                    // overshooting; the posted value after the loop pins it to levelToUp exactly.
                    if (currentLevel >= levelToUp) break
                    model.levelCurrent.postValue(currentLevel + 1)
                    // The pause is 500 ms divided by the steps left, so each step is shorter as
                    // the gap shrinks; with 4 levels to go the waits are 125, 166, 250 and 500 ms.
                    // The loop breaks before the division whenever the gap is zero or less.
                    delay((500f / (levelToUp - currentLevel.toFloat())).toLong())
                }
                model.levelCurrent.postValue(levelToUp.toLong())
                delay(150)
                model.levelAnimate.postValue(false)
                animateValueExt(
                    (resources.getInteger(R.integer.animation_level_size_up) * 1.1f).toInt(),
                    resources.getInteger(R.integer.animation_level_size_up),
                    0
                ) { model.levelSize.postValue(it) }
            }
    }
    LaunchedEffect(model) {
        // Clearing isLevelUpdateUp halfway through re-emits false, which the early return skips;
        // the highlight then stays visible for 400 ms more before levelAnimateUp is turned off.
        snapshotFlow { model.isLevelUpdateUp.get() }
            .collect { isLevelUpdateUp ->
                if (!isLevelUpdateUp) return@collect
                model.levelAnimateUp.postValue(true)
                delay(400)
                model.isLevelUpdateUp.set(false)
                delay(400)
                model.levelAnimateUp.postValue(false)
            }
    }
    StrategyTheme {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background) {
            Column(modifier = Modifier.fillMaxSize()) {
                // The state holders are handed over as property references rather than values, so
                // children read the current value each time they draw.
                Categories(model, resources, listener, level::value, levelUpdateSate::value)
                TopBar(
                    model,
                    cookingsState::value,
                    cooking1MinState::value,
                    cooking10MinState::value,
                    levelCurrent::value,
                    levelAnimate::value,
                    levelAnimateUp::value,
                    levelUpdateSate::value,
                    levelSize::value,
                    onSetCurrentLevel = { model.levelCurrent.value = it }
                )
                Box(modifier = Modifier.fillMaxSize()) {
                    Image(
                        painter = painterResource(R.drawable.ic_machine),
                        contentDescription = "",
                        modifier = Modifier.align(Alignment.Center).fillMaxSize().padding(bottom = 16.dp)
                    )
                    FreeSpinButton(
                        activity,
                        resources,
                        model,
                        freeSpins::value,
                        adsRemaining::value,
                        adsCallback::value,
                        buyWithCoinInProgress::value,
                        listener
                    )
                }
                BottomBar(
                    mode = model.mode,
                    coins = coinsState.value ?: 0,
                    animateCardCoin = model.animateCardCoin,
                    onReviewUs = listener::onClickMenuReviewUs,
                    onFeedback = listener::onClickMenuFeedback,
                    onRemoveAds = listener::onClickMenuRemoveAds,
                    buyWithCoinInProgress = buyWithCoinInProgress.value,
                    model = model
                )
            }
            // Placed after the Column inside the Surface so it draws on top of the whole screen.
            CoinsAddedAnimation(
                model,
                resources.getInteger(R.integer.adsAfterCallbackSize)
            )
        }
    }
}

@Composable
private fun CardCoins(listener: StartListener, coins: Long, animateCardCoin: Boolean, model: StartViewModel?) {
    val animationSize = animateFloatAsState(
        targetValue = if (animateCardCoin) 23f else 18f,
        animationSpec = tween(240),
    )
    val animationScale = animateFloatAsState(
        targetValue = if (animateCardCoin) 1.07f else 1f,
        animationSpec = tween(240),
    )
    // Counts up or down to the new total over 640 ms. When it finishes it tells the model, which
    // is skipped when model is null.
    val animationCoins = animateFloatAsState(
        targetValue = coins.toFloat(),
        animationSpec = tween(640),
        finishedListener = { model?.animateCoinAddedEnd() }
    )
    Card(
        modifier = Modifier.wrapContentSize(),
        shape = RoundedCornerShape(18.dp),
        backgroundColor = Color.White,
        elevation = 16.dp,
    ) {
        Row(
            modifier = Modifier.padding(start = 12.dp, top = 6.dp, end = 12.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The animated float is cut to a whole number, so it shows whole coins in between.
            val coinsInt = animationCoins.value.toInt()
            val text = if (animateCardCoin) "+$coinsInt" else coinsInt.toString()
            Text(
                text = text,
                modifier = Modifier.padding(end = 8.dp).scale(animationScale.value),
                color = black1,
                fontSize = animationSize.value.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            Image(
                painter = painterResource(id = R.drawable.ic_money_2),
                contentDescription = "",
                modifier = Modifier.size(24.dp),
            )
        }
    }
}

/**
 * Calls onEvent for every event of the current LifecycleOwner, and stops when it leaves the
 * composition or the owner changes.
 */
@Composable
fun OnLifecycleEvent(onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    // Safely update the current lambdas when a new one is provided
    val eventHandler by rememberUpdatedState(onEvent)
    // Because the owner goes through rememberUpdatedState, a new owner restarts the
    // DisposableEffect below, removing the observer from the old lifecycle and adding it to the
    // new one.
    val lifecycleOwner by rememberUpdatedState(LocalLifecycleOwner.current)

    // If `lifecycleOwner` changes, dispose and reset the effect
    DisposableEffect(lifecycleOwner) {
        val lifecycle = lifecycleOwner.lifecycle
        // Create an observer that triggers our remembered callbacks
        val observer = LifecycleEventObserver { owner, event ->
            eventHandler(owner, event)
        }

        // Add the observer to the lifecycle
        lifecycle.addObserver(observer)

        // When the effect leaves the Composition, remove the observer
        onDispose {
            // Removes the observer from the same lifecycle it was added to, even if the owner has
            // since changed.
            lifecycle.removeObserver(observer)
        }
    }
}

@Preview(name = "Light Mode", showBackground = true)
@Composable
fun DefaultPreview3() {
    // Shows only the themed background in light mode, with no screen content.
    StrategyTheme(false) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background) {
        }
    }
}
