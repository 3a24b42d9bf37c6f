/*
 * Shows a losing screen that fades in and pairs a fixed reward panel with a coin counter that
 * counts up on its own timers. FinishLosing holds its opacity target in remembered state and
 * raises it to 1 after 500 ms. CardCoins counts from battlefield.coins upward by newCoins, or also
 * by triple newCoins when x3 is set. Its finishedListener clears the emphasis and can call
 * finishPostX3. The back button asks the view model for an interstitial before calling
 * onBackResultOk.
 */
package strategy.game.country.mvvmMain.views

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.delay

import strategy.game.country.R
import strategy.game.country.mvvmMain.models.Battlefield
import strategy.game.country.mvvmMain.viewModels.MainViewModel
import strategy.game.country.ui.theme.StrategyTheme
import strategy.game.country.ui.theme.Black1
import strategy.game.country.ui.theme.Blue
import strategy.game.country.ui.theme.Green

@Composable
fun FinishLosing(battlefield: Battlefield?, alp: Float = 0f, action: MainAction? = null, viewModel: MainViewModel? = null) {
    // Because of remember, alp only seeds the first value; a different alp on recomposition leaves
    // the target unchanged.
    var target by remember { mutableStateOf(alp) }
    val animated by animateFloatAsState(target)
    // The alpha covers everything in the Box, so the coin card fades in together with the panel.
    Box(modifier = Modifier
        .fillMaxSize()
        .alpha(animated)
        .background(Color(0xFF6F6F6F))) {
        // CardCoins sits in the top-right corner because of Alignment.End plus the top and end
        // padding.
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(top = 12.dp, end = 12.dp), horizontalAlignment = Alignment.End) {
           CardCoins(battlefield = battlefield, action = action)
        }
        // The second full-size Column is drawn over the first inside the Box and centres the image
        // and the panel.
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Image(modifier = Modifier.size(218.dp), painter = painterResource(id = R.drawable.ic_sad_los), contentDescription = "",)
            Box(modifier = Modifier.size(48.dp))
            // The rectangle image is drawn first and acts as the backdrop; the 324 dp Column is
            // laid over it.
            Box(modifier = Modifier) {
                Image(
                    modifier = Modifier.size(324.dp,182.dp),
                    contentScale = ContentScale.FillBounds,
                    painter = painterResource(id = R.drawable.ic_rectangle_12),
                    contentDescription = ""
                )
                Column(modifier = Modifier.width(324.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(modifier = Modifier.padding(top = 18.dp), text = stringResource(id = R.string.you_lose).uppercase(),
                        color = Black1, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
                    Box(modifier = Modifier.wrapContentSize()) {
                        Row(modifier = Modifier.padding(start = 12.dp, end = 12.dp, top = 5.dp, bottom = 6.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                            // The reward text is a fixed literal; it is not read from battlefield.
                            Text(modifier = Modifier.padding(end = 8.dp), text = "+100", color = Blue, fontSize = 24.sp, fontWeight = FontWeight.W900)
                            Image(modifier = Modifier.size(27.dp), painter = painterResource(id = R.drawable.ic_money_2), contentDescription = "")
                        }
                    }
                    Box(modifier = Modifier.size(14.dp))
                    // Both calls are null-safe, so with a null viewModel and action, as the
                    // defaults allow, the button does nothing.
                    Button(
                        onClick = {
                            viewModel?.showInterstitial()
                            action?.onBackResultOk()
                        },
                        modifier = Modifier
                            .wrapContentSize()
                            .height(48.dp),
                        shape = RoundedCornerShape(15.dp), colors = ButtonDefaults.buttonColors(
                            backgroundColor = Green,
                            contentColor = Color.White
                        )
                    ) {
                        Text(text = stringResource(id = R.string.back).uppercase(), fontSize = 17.sp, color = Color.White, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
    // Keyed on Unit, this runs once when the screen enters composition. With the default alp of 0,
    // the screen stays invisible for 500 ms and then animates to full opacity.
    LaunchedEffect(Unit, block = {
        delay(500L)
        target = 1f
    })
}

@Composable
fun CardCoins(battlefield: Battlefield?, action: MainAction?) {
    // 18 is the resting font size, and finishedListener sets it back to 18.
    var targetSize by remember { mutableStateOf(18f) }
    val animationSize by animateFloatAsState(targetValue = targetSize, animationSpec = tween(240))
    var plus by remember { mutableStateOf("") }
    var targetScale by remember { mutableStateOf(1f) }
    val animationScale by animateFloatAsState(targetValue = targetScale, animationSpec = tween(240))
    // The counter starts at the stored coin total, or at 0 when battlefield or coins is null.
    var targetCoins by remember { mutableStateOf(battlefield?.coins?.toFloat() ?: 0f) }
    // The duration grows with the reward: newCoins 100 gives a 340 ms tween. finishedListener runs
    // each time the count settles on a new target.
    val animationCoins by animateFloatAsState(
        targetValue = targetCoins,
        animationSpec = tween(((battlefield?.newCoins ?: 0L).toInt() + 240)),
        finishedListener = {
            targetScale = 1f
            targetSize = 18f
            plus = ""
            if (battlefield?.x3 == true) action?.finishPostX3()
        }
    )
    Card(
        modifier = Modifier.wrapContentSize(),
        shape = RoundedCornerShape(18.dp),
        backgroundColor = Color.White,
        elevation = 16.dp
    ) {
        Row(
            modifier = Modifier.padding(start = 12.dp, end = 12.dp, top = 6.dp, bottom = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The prefix is joined to the truncated count, giving for example " +600"
            // mid-animation and "600" at rest.
            Text(
                modifier = Modifier
                    .padding(end = 8.dp)
                    .scale(animationScale),
                text = plus + animationCoins.toInt(),
                color = Black1,
                fontSize = animationSize.sp,
                fontWeight = FontWeight.ExtraBold
            )
            Image(
                modifier = Modifier.size(24.dp),
                painter = painterResource(id = R.drawable.ic_money_2),
                contentDescription = ""
            )
        }
    }
    // 1.3 s after entering, the counter grows by newCoins: the text gets a " +" prefix, a
    // larger font and a slight scale-up, all of which finishedListener resets once the count
    // settles.
    LaunchedEffect(Unit, block = {
        delay(1300L)
        targetScale = 1.07f
        targetSize = 23f
        plus = " +"
        targetCoins += battlefield?.newCoins ?: 0L
    })
    // When x3 is set, this effect runs at once without a delay and adds triple the reward.
    // Example: coins 500 and newCoins 100 give a target of 800 right away, then 900 after the 1.3
    // s effect. finishedListener can therefore call finishPostX3 after each of the two settles.
    // battlefield is smart-cast to non-null inside this branch.
    if (battlefield?.x3 == true) {
        LaunchedEffect(Unit, block = {
            targetScale = 1.07f
            targetSize = 23f
            plus = " +"
            targetCoins += battlefield.newCoins * 3
        })
    }
}

/**
 * The preview wraps an empty StrategyTheme block, so it renders none of the composables above.
 */
@Preview(
    showBackground = false, widthDp = 360, heightDp = 800,
)
@Composable
fun DefaultPreview3() {
    StrategyTheme {
    }
}
