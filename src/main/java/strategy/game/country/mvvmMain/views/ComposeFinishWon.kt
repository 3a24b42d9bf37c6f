/*
 * Renders the victory screen for a won battle: a coin card in the top-right corner, a win image, a
 * reward panel with the battle's new coins, a button that asks the view model for a tripled claim,
 * and a next button. The whole screen starts at the passed-in alpha and animates to fully opaque
 * after a delay. A separate effect asks the view model to show a review shortly after the screen
 * first composes. The view model and action are both optional, and each callback is skipped when
 * its receiver is null, so the preview can render without either.
 */
package strategy.game.country.mvvmMain.views

import androidx.activity.ComponentActivity
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import java.util.Locale
import strategy.game.country.R
import strategy.game.country.mvvmMain.models.Battlefield
import strategy.game.country.mvvmMain.models.DataProvider
import strategy.game.country.mvvmMain.viewModels.MainViewModel
import strategy.game.country.start.models.AppData
import strategy.game.country.ui.theme.StrategyTheme
import strategy.game.country.ui.theme.Black1
import strategy.game.country.ui.theme.Blue
import strategy.game.country.ui.theme.Green

/**
 * The alp parameter is the starting opacity; with the default of 0 the screen stays invisible
 * until the fade effect at the end sets the target to 1.
 */
@Composable
fun FinishWon(battlefield: Battlefield?, alp: Float = 0f, action: MainAction? = null, viewModel: MainViewModel? = null) {
    // The target is kept in remembered state so it survives recomposition; it is seeded once from
    // alp, so later changes to alp are ignored.
    val target = remember { mutableStateOf(alp) }
    // Each time target.value changes, animateFloatAsState animates from its current value toward
    // it, and the Box modifier below reads the result.
    val animatedAlpha = animateFloatAsState(target.value)

    // The safe cast yields null when the context is not a ComponentActivity, and in that case
    // showReview is never called.
    val activity = LocalContext.current as? ComponentActivity
    // Keyed on Unit, this runs once when FinishWon enters composition; it is cancelled if the
    // screen leaves composition before the 200 ms delay ends.
    LaunchedEffect(Unit) {
        delay(200)
        activity?.let { viewModel?.showReview(it) }
    }

    // The Box stacks its two columns on top of each other, and the animated alpha applies to both
    // of them.
    Box(modifier = Modifier
        .fillMaxSize()
        .alpha(animatedAlpha.value)
        .background(Color(0xFF6F6F6F))) {
        // End alignment, together with the top and end padding, pins CardCoins to the top-right
        // corner over the centered content.
        Column(
            modifier = Modifier.fillMaxSize().padding(start = 0.dp, top = 12.dp, end = 12.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            CardCoins(battlefield = battlefield, action = action)
        }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(painter = painterResource(id = R.drawable.ic_win), contentDescription = "", modifier = Modifier.size(194.dp))
            Box(modifier = Modifier.size(48.dp))
            // This Box overlays the reward column on the 324 by 188 background image; the column
            // has the same 324 dp width, so its text centers over the image.
            Box(modifier = Modifier) {
                Image(
                    painter = painterResource(id = R.drawable.ic_bgr),
                    contentDescription = "",
                    modifier = Modifier.size(324.dp, 188.dp),
                    contentScale = ContentScale.FillBounds
                )
                Column(
                    modifier = Modifier.width(324.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(id = R.string.your_reward).uppercase(),
                        modifier = Modifier.padding(top = 18.dp),
                        color = Black1,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    Box(
                        modifier = Modifier.wrapContentSize()
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(start = 12.dp, end = 12.dp, top = 10.dp, bottom = 6.dp)) {
                            Text(text = "+" + battlefield?.newCoins, color = Blue, fontSize = 28.sp, modifier = Modifier.padding(end = 8.dp), fontWeight = FontWeight.W900)
                            Image(painter = painterResource(id = R.drawable.ic_money_2), contentDescription = "", modifier = Modifier.size(32.dp))
                        }
                    }
                    // The click only forwards to onClickX3 on the view model; any change to the
                    // reward happens there.
                    Button(onClick = { viewModel?.onClickX3() }, modifier = Modifier.padding(top = 14.dp).width(200.dp),
                        shape = RoundedCornerShape(15.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Green, contentColor = Color.White)) {
                        Image(painter = painterResource(id = R.drawable.ic_video_player_1), contentDescription = "", modifier = Modifier.size(26.dp))
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                text = stringResource(id = R.string.claim_x3).uppercase(),
                                modifier = Modifier.padding(start = 14.dp, end = 7.dp),
                                fontSize = 14.sp
                            )
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The x3 amount falls back to 0 when battlefield is null, so it
                                // shows "0"; the reward line above has no such fallback and shows
                                // "+null". Example: newCoins 150 shows 450 here.
                                Text(text = ((battlefield?.newCoins ?: 0L) * 3L).toString(), modifier = Modifier.padding(start = 14.dp, end = 7.dp), fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
                                Image(painter = painterResource(id = R.drawable.ic_money_2), contentDescription = "", modifier = Modifier.size(16.dp))
                            }
                        }
                    }
                }
            }
            Box(modifier = Modifier.size(24.dp))
            // A click calls showInterstitial on the view model first and then onBackResultOk on
            // the action, in that order; each call is skipped when its receiver is null.
            Button(
                onClick = { viewModel?.showInterstitial(); action?.onBackResultOk() },
                elevation = null,
                colors = ButtonDefaults.textButtonColors()
            ) {
                // This label is uppercased with the default locale, while the other labels use
                // uppercase() without arguments, which Kotlin treats as locale-invariant.
                Text(text = stringResource(id = R.string.next).uppercase(Locale.getDefault()), color = Color.White, fontSize = 18.sp)
            }

        }
    }

    // Fade the screen in after a short delay
    LaunchedEffect(Unit) {
        // This is a second effect, also keyed on Unit. With alp at 0, the screen stays hidden for
        // 500 ms, then the target jumps to 1 and animatedAlpha rises from 0 to 1.
        delay(500)
        target.value = 1f
    }
}

@Preview
@Composable
fun DefaultPreview2() {
    StrategyTheme {
        // The preview passes only a battlefield built by DataProvider.create with a 1000 by 1000
        // size and default AppData; with no action or view model, both buttons do nothing.
        FinishWon(battlefield = DataProvider.create(sw = 1000f, sh = 1000f, appData = AppData()))
    }
}
