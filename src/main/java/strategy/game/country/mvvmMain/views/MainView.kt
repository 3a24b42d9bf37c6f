/*
 * Builds the main game screen in Compose: Greeting gets a MainViewModel, observes its battlefield
 * and change LiveData, and hands both to BuildView. BuildView stacks layers inside one
 * BoxWithConstraints, in this order: the decor canvas, the drag-and-drop input with its arrows,
 * the dot canvas, the finger hint, the indicator bar, the finish overlay and the exit dialog.
 * Later children draw above earlier ones. Gestures, back presses and pause/resume events go to the
 * view model. The composables also write battlefield fields directly, such as visibleDlgExit, and
 * then call viewChange so that change fires and the screen recomposes.
 */
package strategy.game.country.mvvmMain.views

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.delay
import strategy.game.country.R
import strategy.game.country.mvvmMain.models.Battlefield
import strategy.game.country.mvvmMain.models.Coordinate
import strategy.game.country.mvvmMain.models.Dot
import strategy.game.country.mvvmMain.models.LabelDot
import strategy.game.country.mvvmMain.viewModels.MainViewModel
import strategy.game.country.ui.theme.Black1
import strategy.game.country.ui.theme.Black2
import strategy.game.country.ui.theme.Silver
import strategy.game.country.ui.theme.StrategyTheme
import strategy.game.country.utils.toPx

/**
 *  [model] [MainViewModel] taken from the current [LocalViewModelStoreOwner]
 *  [battlefield] [Battlefield] observed from [MainViewModel]
 *  [change] [Boolean] observing new change that refreshes the content
 */
@Composable
fun Greeting(mainAction: MainAction) {

    // The view model is scoped to whatever store owner the composition provides; with no owner
    // this throws instead of silently creating an unscoped instance.
    val model: MainViewModel = viewModel(
        viewModelStoreOwner = LocalViewModelStoreOwner.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    )

    val battlefield by model.battlefield.observeAsState()
    // Reading change here makes Greeting recompose whenever the view model toggles it, even if the
    // battlefield object itself is the same instance.
    val change by model.change.observeAsState()

    BuildView(mainAction, battlefield, change, model)

}

@Composable
internal fun BuildView(
    action: MainAction?,
    battlefield: Battlefield?,
    change: Boolean?,
    model: MainViewModel? = null
) {

    // The safe cast yields null when the context is not a ComponentActivity, and then pause/resume
    // are not forwarded at all.
    val activity = LocalContext.current as? ComponentActivity

    // Only pause and resume reach the view model, each with the activity; every other lifecycle
    // event is ignored.
    OnLifecycleEvent(
        onEvent = { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    activity?.let { model?.onPause(it) }
                }
                Lifecycle.Event.ON_RESUME -> {
                    activity?.let { model?.onResume(it) }
                }
                else -> {

                }
            }
        }
    )

    // The handler is enabled only while a battlefield exists and is unfinished, so in that state
    // back goes to backPressed; when finished or null, back falls through to other handlers.
    BackHandler(enabled = battlefield?.finished == false) {
        if (battlefield?.finished == false) {
            model?.backPressed()
        } else {
            action?.setResultOk()
            // here when exit finished
        }
    }

    BoxWithConstraints(
        Modifier
            .background(Black2)
            .fillMaxSize()
    ) {

        // This runs on every recomposition of the box, passing the minimum constraints converted
        // by toPx, so the view model always sees the current size.
        model?.onSetSize(sw = toPx(minWidth), sh = toPx(minHeight))

        // painterResource is composable, so painters are resolved here during composition and
        // keyed by Dot for the draw lambdas; the map is rebuilt on each recomposition.
        val paintDots = mutableMapOf<Dot, Painter>()
        battlefield?.dots?.let { dots ->
            dots.forEach { dot ->
                paintDots[dot] = painterResource(id = dot.skin.resId)
            }
        }
        val paintDecor = battlefield?.decor?.let { painterResource(id = it.resId) }

        // BuildViewDecorDraw returns a draw function that is applied to this DrawScope; decor
        // comes first so everything else paints over it.
        Canvas(modifier = Modifier.fillMaxSize()) { BuildViewDecorDraw(paintDecor, battlefield, paintDots)(this) }

        // Placed before the dot canvas, so the drag arrows lie under the dots while the input box
        // still covers the whole screen.
        DragAndDrop(action, battlefield, model)

        Canvas(modifier = Modifier.fillMaxSize()) { BuildViewDotDraw(battlefield)(this) }

        FingerMovement(battlefield)

        IndicatorView(battlefield, maxWidth, maxHeight)

        FinishView(battlefield, maxWidth, maxHeight, action, model)

        DialogExit(battlefield, action, model)

    }

}

@Composable
fun DialogExit(battlefield: Battlefield?, action: MainAction?, model: MainViewModel?) {
    // The dialog exists only while visibleDlgExit is true; dismissing clears the flag on the
    // battlefield and calls viewChange so the screen recomposes without it.
    if (battlefield?.visibleDlgExit == true) {
        AlertDialog(
            onDismissRequest = {
                battlefield.visibleDlgExit = false
                model?.viewChange()
            },
            title = {
                exitDialogTitle()
            },
            text = {
                exitDialogText()
            },
            buttons = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 0.dp,
                            top = 0.dp,
                            end = 12.dp,
                            bottom = 18.dp
                        ),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {

                    // Confirm and dismiss callbacks come from factories, so this composable holds
                    // no button logic itself.
                    Button(
                        onClick = DialogExitConfirm(model, action),
                        elevation = null,
                        colors = ButtonDefaults.textButtonColors()
                    ) {
                        yesButtonContent()
                    }

                    Button(
                        onClick = DialogExitDismiss(battlefield, model),
                        elevation = null,
                        colors = ButtonDefaults.textButtonColors()
                    ) {
                        noButtonContent()
                    }

                }
            },
            modifier = Modifier.fillMaxWidth()
        )
    }
}

@Composable
fun FingerMovement(battlefield: Battlefield?) {
    // The hint needs both endpoints and the animateFingerMovement flag; if any is missing, nothing
    // is composed.
    if (battlefield?.fingerStart != null && battlefield.fingerEnd != null) {
        if (battlefield.animateFingerMovement) {

            // remember has no key, so the start point is captured once; later changes to
            // fingerStart are picked up only by the loop below.
            val fingerX = remember { mutableStateOf(battlefield.fingerStart!!.x) }
            val fingerY = remember { mutableStateOf(battlefield.fingerStart!!.y) }

            val fingerVisible = remember { mutableStateOf(true) }
            val scale = remember { mutableStateOf(1f) }

            val moveX: Float by animateFloatAsState(
                targetValue = fingerX.value,
                animationSpec = tween(700)
            )
            val moveY: Float by animateFloatAsState(
                targetValue = fingerY.value,
                animationSpec = tween(700)
            )
            val scaleFinger: Float by animateFloatAsState(
                targetValue = scale.value,
                animationSpec = tween(400)
            )

            // One cycle lasts 2700 ms: press in (0.72 scale) for 700 ms, glide to the end over a
            // 700 ms tween, grow to 1.1 for 600 ms, then hide and jump back to the start for 700
            // ms. The loop is cancelled when the hint leaves composition.
            LaunchedEffect(key1 = Unit) {
                while (true) {
                    fingerVisible.value = true
                    scale.value = 0.72f
                    delay(700L)
                    // Virtual move from start to end
                    fingerX.value = battlefield.fingerEnd!!.x
                    fingerY.value = battlefield.fingerEnd!!.y
                    delay(700L)
                    scale.value = 1.1f
                    delay(600L)
                    // Hiding before resetting the target keeps the 700 ms return tween out of
                    // sight.
                    fingerVisible.value = false
                    fingerX.value = battlefield.fingerStart!!.x
                    fingerY.value = battlefield.fingerStart!!.y
                    delay(700L)
                }
            }
            if (fingerVisible.value) {
                Image(
                    painter = painterResource(id = R.drawable.ic_index_finger_2), contentDescription = "",
                    modifier = Modifier
                        .size(82.dp)
                        .offset {
                            // Subtracting half of the 82 dp width centres the image horizontally
                            // on the point, while its top edge sits at the point's y.
                            IntOffset(
                                x = moveX.toInt() - toPx(41).toInt(),
                                y = moveY.toInt()
                            )
                        }
                        .scale(scaleFinger)
                )
            }
        }
    }
}

@Composable
fun FinishView(
    battlefield: Battlefield?,
    width: Dp,
    height: Dp,
    action: MainAction? = null,
    model: MainViewModel? = null
) {
    // The finish screen is composed first and the ripple second, so the ring draws on top of it.
    if (battlefield?.finished == true) {
        FinishScreen(battlefield, action, model)
        TransitionRippleAnimation(width, height)
    }
}

@Composable
fun FinishScreen(
    battlefield: Battlefield?,
    action: MainAction? = null,
    model: MainViewModel?,
) {
    // A null win value falls into the losing branch.
    when (battlefield?.win) {
        true -> FinishWon(battlefield, action = action, viewModel = model)
        else -> FinishLosing(battlefield, action = action, viewModel = model)
    }
}

@Composable
private fun TransitionRippleAnimation(width: Dp, height: Dp) {
    // The target starts at 0 and is raised once composition has finished, so the radius animates
    // linearly from 0 instead of starting at full size.
    val animPX = remember { mutableStateOf(0f) }
    val anim: Float by animateFloatAsState(
        targetValue = animPX.value,
        animationSpec = tween(
            durationMillis = 1300,
            easing = LinearEasing
        )
    )
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The ring is a stroke 356 units wide around the screen centre; as the radius grows, it
        // sweeps outward across the screen.
        Canvas(
            modifier = Modifier.fillMaxSize(),
            onDraw = {
                drawCircle(
                    color = Black1,
                    radius = anim,
                    center = Offset(
                        x = toPx(width) / 2f,
                        y = toPx(height) / 2f,
                    ),
                    style = Stroke(
                        width = toPx(356)
                    )
                )
            }
        )
    }
    // SideEffect runs after every successful composition, but it always sets the same target, so
    // the animation is not restarted. For example, with a height of 800 px the radius grows from 0
    // to 1600 px over 1300 ms.
    SideEffect {
        // Launch animation
        animPX.value = toPx(height) * 2
    }
}

@Composable
fun IndicatorView(battlefield: Battlefield?, maxWidth: Dp, maxHeight: Dp) {
    // The card is 20 dp wide and 220 dp tall, so these offsets leave a 16 dp margin at the right
    // and bottom edges.
    Card(
        modifier = Modifier
            .wrapContentSize()
            .offset(
                x = maxWidth - 36.dp,
                y = maxHeight - 236.dp
            ),
        shape = RoundedCornerShape(8.dp),
        elevation = 16.dp
    ) {
        Column(
            modifier = Modifier
                .size(width = 20.dp, height = 220.dp)
                .background(Color.White)
                .padding(top = 8.dp, bottom = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each entry's value becomes a layout weight, so the bar heights share the padded
                // column in proportion; values 1f and 3f give a quarter and three quarters.
                // Compose rejects a weight that is not positive. WILD uses Silver instead of its
                // label colour.
                battlefield?.indicator?.forEach {
                    Box(
                        modifier = Modifier
                            .width(7.dp)
                            .fillMaxHeight()
                            .weight(it.value)
                            .background(color = if(it.key == LabelDot.WILD) Silver else it.key.color)
                    )
                }
            }
        }
    }
}

@Composable
private fun DragAndDrop(action: MainAction?, battlefield: Battlefield?, model: MainViewModel?) {

    // These offsets are shared by the gesture callbacks, which write them, and the arrow canvas,
    // which reads them; reading the state during drawing redraws the arrows as the finger moves.
    val offsetX = remember { mutableStateOf(0f) }
    val offsetY = remember { mutableStateOf(0f) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // Both pointerInput blocks are keyed on Unit, so the callbacks built from model
                // are captured once and are not rebuilt if model changes.
                detectTapGestures(
                    onPress = {
                        dragAndDropStart(model, offsetX, offsetY, it)
                    },
                    onTap = DragAndDropEnd(model)
                )
            }
            .pointerInput(Unit) {
                // Drag end goes to DragCancel, while a plain tap goes to DragAndDropEnd, so the
                // two ways a gesture can finish reach different view-model callbacks.
                detectDragGestures(
                    onDragEnd = DragCancel(model),
                    onDrag = DragMove(model, offsetX, offsetY)
                )
            }
    )
    // One arrow comes from the start dot and one from each reinforcement dot, and all of them
    // point at the same finger position.
    Canvas(modifier = Modifier.fillMaxSize()) {
        battlefield?.startDotArrow?.let { start ->
            drawArrow(dot = start, offsetX.value, offsetY.value, battlefield)
        }
        battlefield?.reinforcements?.forEach { dot ->
            drawArrow(
                dot = dot, offsetX.value, offsetY.value, battlefield
            )
        }
    }
}

private fun DrawScope.drawArrow(
    dot: Dot,
    offsetX: Float,
    offsetY: Float,
    battlefield: Battlefield
) {
    // Length of the head's two sides, measured back from the tip.
    val mArrowLength = toPx(35)
    // Angle of the line from the dot to the finger, in radians, in screen coordinates where y
    // grows downward.
    val direction = atan2(offsetY - dot.y, offsetX - dot.x)
    // calcPoint receives the dot, the finger point and toPx(30); its result is where the shaft
    // stops.
    val coordinate = battlefield.calcPoint(
        Coordinate(dot.x, dot.y), Coordinate(offsetX, offsetY), toPx(30)
    )

    drawLine(
        color = Color(0x240000FF),
        Offset(dot.x, dot.y),
        Offset(coordinate.x, coordinate.y),
        strokeWidth = toPx(10)
    )

    // The head is a triangle with its tip at the finger and base corners 30° to either side of the
    // reverse direction, 60° in total. For direction 0 and a length of 35, the corners lie at
    // offsetX − 30.3 and offsetY ± 17.5.
    val path = Path().apply {
        fillType = PathFillType.EvenOdd
        moveTo(offsetX, offsetY)
        lineTo(
            (offsetX - mArrowLength.toDouble() * cos(direction - (60f * PI / 180f).toFloat() / 2.0)).toFloat(),
            (offsetY - mArrowLength.toDouble() * sin(direction - (60f * PI / 180f).toFloat() / 2.0)).toFloat()
        )
        lineTo(
            (offsetX - mArrowLength.toDouble() * cos(direction + (60f * PI / 180f).toFloat() / 2.0)).toFloat(),
            (offsetY - mArrowLength.toDouble() * sin(direction + (60f * PI / 180f).toFloat() / 2.0)).toFloat()
        )
        close()
    }
    drawPath(path, Color(0x240000FF))
}

@Composable
fun OnLifecycleEvent(onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    // Wrapping the handler keeps the latest lambda in use without removing and re-adding the
    // observer on every recomposition.
    val eventHandler = rememberUpdatedState(onEvent)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)
    // Keyed on the owner, so a new owner gets a fresh observer and the old one is removed in
    // onDispose, which prevents leaked observers.
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        val observer = LifecycleEventObserver { owner, event ->
            eventHandler.value(owner, event)
        }
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}

@Preview(showBackground = true)
@Preview(showBackground = true, widthDp = 480)
@Composable
fun DefaultPreview() {
    // The previews render sample content inside the app theme, without a view model.
    StrategyTheme {
        mainViewPreviewContent()
    }
}
