/*
 * Shows the splash screen: a loading label slides up from the bottom edge and fades in, and while
 * the policy flag is false a modal dialog asks the user to accept the privacy policy and terms.
 * SplashScreen turns the view model's LiveData flag into Compose state and passes it to BindView,
 * which runs both animations and decides whether PolicyDialog is drawn over them. Every outcome
 * leaves through SplashListener: splashFinish when the slide ends with the flag already true,
 * commitPolicy then splashFinish from the accept button, and showPolicy or showTos from the two
 * links.
 */
package strategy.game.country.splash.views

import android.app.Application
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import strategy.game.country.R
import strategy.game.country.splash.models.SplashViewModel
import strategy.game.country.ui.theme.StrategyTheme
import strategy.game.country.ui.theme.Green

@Composable
fun SplashScreen(
    splashListener: SplashListener,
    viewModel: SplashViewModel
) {
    // observeAsState(false) reports false until the LiveData holds a value, so the dialog is
    // composed on the first frame until then, and each later change of policy recomposes this
    // screen.
    val checkPolicy = viewModel.policy.observeAsState(false).value
    BindView(
        splashListener,
        checkPolicy = checkPolicy
    )
}

@Composable
internal fun BindView(
    listener: SplashListener? = null,
    checkPolicy: Boolean = false
) {
    // BoxWithConstraints supplies maxHeight, the measured height of this box, which sets both the
    // start and the end of the label's vertical offset.
    BoxWithConstraints(
        Modifier
            .fillMaxSize()
    ) {
        // The label starts offset by the full height, at the bottom edge. The key-less remember
        // keeps this start value even if maxHeight later changes.
        var target by remember { mutableStateOf(maxHeight) }
        // Starts nearly transparent; SideEffect raises the target to 1.0.
        var targetAlp by remember { mutableStateOf(0.14f) }
        // The offset tweens to target over 1000 ms. The finished listener ends the splash only
        // when the flag is already true; with it false, ending the splash is left to the accept
        // button in the dialog.
        val animation by animateDpAsState(
            targetValue = target,
            animationSpec = tween(
                durationMillis = 1_000, // duration
                easing = FastOutLinearInEasing
            ),
            finishedListener = {
                if (checkPolicy) {
                    listener?.splashFinish()
                }
            }
        )
        // Alpha goes from 0.14 to 1.0 over 800 ms with linear easing, so the label is fully opaque
        // 200 ms before the slide stops.
        val alpha by animateFloatAsState(
            targetValue = targetAlp,
            animationSpec = tween(
                durationMillis = 800, // duration
                easing = LinearEasing
            )
        )

        Column(
            Modifier
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val msg = stringResource(id = R.string.loading)
            // The y offset is measured from the top of the full-size column, so the label moves by
            // the animated amount rather than by fixed padding.
            Text(
                text = msg,
                modifier = Modifier
                    .offset(y = animation)
                    .alpha(alpha),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }

        // SideEffect runs after every successful composition. The first run changes both targets
        // away from their remembered start values, which starts the animations. Later runs write
        // the same values, so nothing restarts unless maxHeight changes. For example, with
        // maxHeight 720dp the target becomes 600dp, so the label rises 120dp.
        SideEffect {
            target = maxHeight / 1.2f
            targetAlp = 1.0f
        }

        // The dialog stays only while the flag is false; when the view model reports true, the
        // next recomposition drops it.
        if (!checkPolicy) {
            PolicyDialog(listener)
        }
    }
}

@Composable
private fun PolicyDialog(listener: SplashListener?) {
    val modifier = Modifier.fillMaxWidth()
    // onDismissRequest does nothing, so a tap outside the dialog or the back button leaves it
    // open. The only way out is the accept button.
    AlertDialog(
        onDismissRequest = {
            //nothing
        },
        confirmButton = {
            Column(
                Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // commitPolicy is called before splashFinish, so the acceptance is reported to the
                // listener before it is told the splash is over. Both calls are skipped when the
                // listener is null.
                Button(
                    onClick = {
                        listener?.commitPolicy()
                        listener?.splashFinish()
                    },
                    colors = ButtonDefaults.buttonColors(backgroundColor = Green, contentColor = Color.White),
                ) {
                    val label = stringResource(id = R.string.accept_and_cont)
                    Text(label)
                }
                // Fixed 21dp spacer below the button inside the confirm area.
                Box(
                    modifier = Modifier.size(21.dp)
                )
            }
        },
        modifier = modifier,
        title = {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The full-width Box keeps the title at the start edge, even though the enclosing
                // column centers its children such as the icon.
                Box(Modifier.fillMaxWidth()) {
                    Text(
                        text = stringResource(id = R.string.welcome),
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Bold,
                        color = colorResource(id = R.color.title)
                    )
                }
                Box(
                    modifier = Modifier.size(12.dp)
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_security_on_p),
                    contentDescription = "",
                    modifier = Modifier
                        .size(62.dp)
                )
                Box(
                    modifier = Modifier.size(12.dp)
                )
                // Wrapping the text in a full-width Box makes it fill the dialog width instead of
                // being centered as a narrow block.
                Box(
                    Modifier
                        .fillMaxWidth()
                ) {
                    Text(
                        text = stringResource(id = R.string.text_dlg_policy),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 20.sp
                    )
                }
                Box(
                    Modifier
                        .fillMaxWidth()
                ) {
                    // Each link has its own interaction source, so pressing one link recolors only
                    // that link. indication is null, so there is no ripple; the color swap to
                    // teal_700 is the only press feedback.
                    val interactionSource = remember { MutableInteractionSource() }
                    val isPressed by interactionSource.collectIsPressedAsState()
                    // The row is 48dp tall; the 18dp top padding sits inside that height, which
                    // places the link below the policy text while the whole 48dp area stays
                    // clickable.
                    Row(
                        modifier = Modifier
                            .height(48.dp)
                            .padding(top = 18.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = {
                                    listener?.showPolicy()
                                }
                            ),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The bullet and the label read the same isPressed value, so they change
                        // color together.
                        Text(
                            text = "\u2022 ",
                            fontSize = 14.sp,
                            color = if (isPressed) colorResource(id = R.color.teal_700) else colorResource(id = R.color.green_link),
                            fontWeight = FontWeight.Normal
                        )
                        Text(
                            text = stringResource(id = R.string.privacy_policy),
                            fontSize = 14.sp,
                            color = if (isPressed) colorResource(id = R.color.teal_700) else colorResource(id = R.color.green_link),
                            fontWeight = FontWeight.Normal,
                            lineHeight = 20.sp,
                            style = TextStyle(
                                textDecoration = TextDecoration.Underline
                            )
                        )
                    }
                }
                Box(Modifier.fillMaxWidth()) {
                    // Same pattern as the policy link above, with its own press state and a
                    // smaller 4dp top gap so the two links sit close together.
                    val interactionSource = remember { MutableInteractionSource() }
                    val isPressed by interactionSource.collectIsPressedAsState()
                    Row(
                        modifier = Modifier
                            .height(48.dp)
                            .padding(top = 4.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = {
                                    listener?.showTos()
                                }
                            ),
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "\u2022 ",
                            fontSize = 14.sp,
                            color = if (isPressed) colorResource(id = R.color.teal_700) else colorResource(id = R.color.green_link),
                            fontWeight = FontWeight.Normal
                        )
                        Text(
                            text = stringResource(id = R.string.terms_of_use),
                            fontSize = 14.sp,
                            color = if (isPressed) colorResource(id = R.color.teal_700) else colorResource(id = R.color.green_link),
                            fontWeight = FontWeight.Normal,
                            lineHeight = 20.sp,
                            style = TextStyle(
                                textDecoration = TextDecoration.Underline
                            )
                        )
                    }
                }

                // Closing paragraph, shown after both links.
                Box(
                    Modifier
                        .fillMaxWidth()
                ) {
                    Text(
                        text = stringResource(id = R.string.text_dlg_policy_2),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 20.sp
                    )
                }
            }
        }
    )
}

/**
 * Preview that renders the splash through SplashScreen inside the app theme.
 */
@Preview(showBackground = true)
@Composable
fun DefaultPreview2() {
    StrategyTheme {
        var checkPolicy by remember { mutableStateOf(false) }
        // splashFinish sets the local checkPolicy state; the other callbacks do nothing. The view
        // model is built from the application context taken from LocalContext.
        SplashScreen(splashListener = object : SplashListener {
            override fun splashFinish() {
                checkPolicy = true
            }

            override fun commitPolicy() {
            }

            override fun showPolicy() {
            }

            override fun showTos() {
            }
        }, viewModel = SplashViewModel(LocalContext.current.applicationContext as Application))
    }
}
