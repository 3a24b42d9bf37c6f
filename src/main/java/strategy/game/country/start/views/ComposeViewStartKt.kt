/*
 * Builds Compose pieces for a start screen. A policy icon opens a dropdown whose two items get
 * click handlers built from the listener and the menu's open state. A coin card animates its
 * number, font size and scale, and tells the view model when the count animation ends. A helper
 * forwards lifecycle events of the current owner to a callback, and a preview shows an empty
 * themed background.
 */
package strategy.game.country.start.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import strategy.game.country.R
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import strategy.game.country.start.models.StartViewModel
import strategy.game.country.ui.theme.StrategyTheme
import strategy.game.country.ui.theme.Black1

// Policy icon that opens a dropdown menu with the policy and terms entries.
@Composable
internal fun PolicyMenu(width: Dp, listener: StartListener?) {
    // One state object drives both the icon click, which opens the menu, and the dismiss request,
    // which closes it. It is also passed to both item actions along with the listener.
    val isExpanded = remember { mutableStateOf(false) }
    // The x offset puts the 48 dp box 12 dp in from the right edge: for width 360 dp it sits at
    // 300 dp. Padding of 6 dp leaves a 36 dp icon, whose half-width matches the 18 dp ripple
    // radius.
    Image(
        painter = painterResource(id = R.drawable.ic_security_on_main),
        contentDescription = "",
        modifier =
            Modifier
                .size(48.dp)
                .offset(width - 48.dp - 12.dp, 9.dp)
                .padding(6.dp)
                .clickable(
                    remember { MutableInteractionSource() },
                    ripple(radius = 18.dp),
                    onClick = { isExpanded.value = true }
                )
    )
    // Tapping outside the menu calls onDismissRequest, which sets the state back to false.
    DropdownMenu(
        expanded = isExpanded.value,
        onDismissRequest = { isExpanded.value = false },
        offset = DpOffset(width, 12.dp)
    ) {
        // onClick takes an action object instead of an inline lambda; the listener may be null and
        // is passed through unchanged.
        DropdownMenuItem(
            onClick = ShowPolicyAction(listener, isExpanded)
        ) { privacyPolicyItemContent() }
        DropdownMenuItem(
            onClick = ShowTosAction(listener, isExpanded)
        ) { termsOfUseItemContent() }
    }
}

@Composable
internal fun CardCoins(listener: StartListener?, coins: Long, animateCardCoin: Boolean, model: StartViewModel?) {
    // Font size and scale both run over 240 ms. When animateCardCoin is true they grow from 18 sp
    // and 1x to 23 sp and 1.07x, and they return when it becomes false.
    val animationSize = animateFloatAsState(
        targetValue = if (animateCardCoin) 23f else 18f,
        animationSpec = tween(240),
    )
    val animationScale = animateFloatAsState(
        targetValue = if (animateCardCoin) 1.07f else 1f,
        animationSpec = tween(240),
    )
    // Counts up or down to the new total over 640 ms, from 0 on the first frame. When it finishes
    // it tells the model, which is skipped when model is null.
    val targetCoins = remember { mutableStateOf(0L) }
    // The effect is keyed on coins, so it runs on first composition and again each time coins
    // changes. Only then is the animation target moved. For example, coins going from 150 to 200
    // animates the shown value from 150 up to 200.
    LaunchedEffect(coins) { targetCoins.value = coins }
    val animationCoins = animateFloatAsState(
        targetValue = targetCoins.value.toFloat(),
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
            // toInt drops the fraction of the in-between float, so a frame at 74.6 shows 74.
            val coinsInt = animationCoins.value.toInt()
            // The plus sign is put before the running total, so 150 shows as "+150" while
            // animateCardCoin is true.
            val text = if (animateCardCoin) "+$coinsInt" else coinsInt.toString()
            Text(
                text = text,
                modifier = Modifier.padding(end = 8.dp).scale(animationScale.value),
                color = Black1,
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

@Composable
fun OnLifecycleEvent(onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    // Safely update the current lambdas when a new one is provided
    val eventHandler by rememberUpdatedState(onEvent)
    // Keeping the owner as updated state lets the effect below see a new owner and re-register on
    // it.
    val lifecycleOwner by rememberUpdatedState(LocalLifecycleOwner.current)

    // If `lifecycleOwner` changes, dispose and reset the effect
    DisposableEffect(lifecycleOwner) {
        // The lifecycle is captured once per effect run, so onDispose removes the observer from
        // the same lifecycle it was added to.
        val lifecycle = lifecycleOwner.lifecycle
        // Create an observer that triggers our remembered callbacks
        val observer = LifecycleEventObserver { owner, event ->
            eventHandler(owner, event)
        }

        // Add the observer to the lifecycle
        lifecycle.addObserver(observer)

        // When the effect leaves the Composition, remove the observer
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}

/**
 * The preview draws only the theme's background colour over the whole area, with no content inside
 * the surface.
 */
@Preview(name = "Light Mode", showBackground = true)
@Composable
fun DefaultPreview3() {
    StrategyTheme(false) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background) {
        }
    }
}
