/*
 * Builds the game's start screen in Jetpack Compose from values held by StartViewModel.
 * StartScreen reads each LiveData of the view model as Compose state and hands the plain values to
 * BuildView, so each new value recomposes the screen. BuildView keeps no state of its own beyond
 * an activity result launcher. Taps are not handled inline: the ads button, the three upgrade
 * cards and the start button get their click handlers from Action functions, which receive the
 * current prices, coins, view model, activity or launcher. Results from a launched activity and
 * the ON_DESTROY lifecycle event are routed to the view model or to the StartListener.
 */
package strategy.game.country.start.views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import strategy.game.country.start.models.StartViewModel
import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import strategy.game.country.R
import strategy.game.country.ui.theme.Green

// Observes the start view model's LiveData values as Compose state and
// passes the current values on to BuildView.
@Composable
fun StartScreen(listener: StartListener) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the same
    // StartViewModel, with the values it holds, comes back on every recomposition instead of a new
    // one being built.
    val model: StartViewModel = viewModel()
    // Each observeAsState default matches the BuildView parameter default, for example coins 0,
    // level 1 and every price 70. The screen shows these until the LiveData supplies values. The
    // !! relies on no LiveData ever being set to null. The model is passed on as well, so the card
    // and the actions can call into it.
    BuildView(
        startListener = listener,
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
        viewModel = model
    )
}

// Start screen: coin card, globe, upgrade cards, start buttons and the level label.
@Composable
internal fun BuildView(
    startListener: StartListener? = null,
    coins: Long = 0,
    level: Int = 1,
    unitsPerSecond: Float = 1.0f,
    unitsStart: Int = 15,
    coinPerHour: Int = 100,
    unitsPerSecondPrice: Long = 70,
    unitsStartPrice: Long = 70,
    coinPerHourPrice: Long = 70,
    animateCardCoin: Boolean = false,
    unitsPerSecondLvl: Long = 1,
    unitsStartLvl: Long = 1,
    coinPerHourLvl: Long = 1,
    viewModel: StartViewModel? = null,
) {
        // The launcher is remembered across recompositions. StartGameAction receives it below, so
        // an activity launched through it reports back to this callback.
        val resultLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            when (result?.resultCode) {
                // Only two result codes are handled. RESULT_OK asks the view model to react
                // through onResult(). RESULT_CANCELED, which an activity that finishes without
                // setting a result also reports, makes the listener finish the start activity. Any
                // other code is ignored, and with a null viewModel or listener the safe calls do
                // nothing.
                Activity.RESULT_OK -> viewModel?.onResult()
                Activity.RESULT_CANCELED -> startListener?.finishStartActivity()
            }
        }
        // Only ON_DESTROY does work here: it calls destroy() on the view model. Every other event,
        // ON_ANY included, has an empty branch, so adding a reaction means filling the matching
        // branch.
        OnLifecycleEvent { owner, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {}
                Lifecycle.Event.ON_START -> {}
                Lifecycle.Event.ON_PAUSE -> {}
                Lifecycle.Event.ON_CREATE -> {}
                Lifecycle.Event.ON_STOP -> {}
                Lifecycle.Event.ON_DESTROY -> { viewModel?.destroy() }
                Lifecycle.Event.ON_ANY -> {}
            }
        }

            // BoxWithConstraints stacks its children in declaration order, each later one drawn
            // over the earlier ones. The order is the policy menu, the coin card column, the globe
            // column, the bottom controls column and last the level column. It also exposes
            // maxWidth, which is read for PolicyMenu.
            BoxWithConstraints(
                Modifier
                    .fillMaxSize()
                    .background(color = Color(0xFFB3C7B7))
            )
            {
                // PolicyMenu gets the full available width from the constraints scope, plus the
                // listener, which is null when BuildView runs with its defaults.
                PolicyMenu(width = maxWidth, listener = startListener)
                    // This column fills the whole box but uses only its top-left corner: the 23dp
                    // start and 18dp top padding place CardCoins there.
                    Column (
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 23.dp, top = 18.dp)
                    ) {
                        // animateCardCoin is read from LiveData in StartScreen, so a new value of
                        // it in the model recomposes this card with the new flag.
                        CardCoins(
                            listener = startListener,
                            coins = coins,
                            animateCardCoin = animateCardCoin,
                            model = viewModel
                        )
                    }
                    // Centred across the full width and independent of the padded column above,
                    // because both are separate children of the box.
                    Column (
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The 42dp empty box is a fixed gap that pushes the 268dp globe down, so
                        // the globe spans 42dp to 310dp from the top of the box.
                        Box(modifier = Modifier.size(42.dp))
                        Image(
                            painter = painterResource(R.drawable.ic_globuse),
                            contentDescription = "",
                            modifier = Modifier.size(268.dp)
                        )
                    }
                // Arrangement.Bottom packs this column against the bottom edge. Read top to
                // bottom, it holds the ads button, an 18dp gap, the stats row, an 8dp gap, the
                // upgrade cards, a 38dp gap, the start button and a 32dp gap. Making any item
                // taller pushes everything above it upward, toward the globe.
                Column (
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The safe cast yields null when the composition's context is not a
                    // ComponentActivity, for instance a wrapped context. The actions below receive
                    // this nullable value as it is.
                    val activityLocal = (LocalContext.current as? ComponentActivity)
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(start = 28.dp)
                    ) {
                        // DisableAdsAction is called while composing, not on tap. Whatever it
                        // returns becomes onClick, so it is rebuilt with the current activity and
                        // view model on every recomposition of this scope. The card and start
                        // actions below follow the same pattern.
                        Button(
                            modifier = Modifier
                                .height(44.dp),
                            onClick = DisableAdsAction(
                                activity = activityLocal,
                                viewModel = viewModel,
                            ),
                            border = BorderStroke(3.dp, Color(0xFF91939F)),
                            shape = RoundedCornerShape(11.dp),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = Color.White,
                                contentColor = Color(0xFF91939F)
                            )
                        ) {
                            // The label content comes from disableAdsButtonContent, kept apart
                            // from the button styling.
                            disableAdsButtonContent()
                        }
                    }
                    Box(modifier = Modifier.size(18.dp))
                    // Three stat blocks, each 108dp wide with 12dp gaps, take 3 × 108 + 2 × 12 =
                    // 348dp. They follow the order of the upgrade cards below: units per second,
                    // coins per hour, starting units. Inside each Box the children overlap from
                    // the top-left. The 32dp icon sits at the left, 38dp start padding moves the
                    // value and caption to its right, and the caption is moved 22dp down under the
                    // value.
                    Row() {
                        Box(modifier = Modifier.width(108.dp)) {
                            Image(
                                painter = painterResource(R.drawable.ic_database_plus),
                                contentDescription = "",
                                modifier = Modifier.size(32.dp)
                            )
                            // Two decimals are always shown, so 1f appears as "1.00" and 1.5f as
                            // "1.50". String.format uses the device's default locale, so the
                            // separator can be a comma, as in "1,50".
                            Text(
                                text = "%.2f".format(unitsPerSecond),
                                modifier = Modifier
                                    .padding(start = 38.dp)
                                    .offset(y = (-1).dp),
                                color = Color(0xFF5F5F5F),
                                fontSize = 22.sp ,
                                fontWeight = FontWeight.Medium,
                            )
                            Text(
                                text = stringResource(R.string.units_per_second),
                                modifier = Modifier.padding(start = 38.dp).offset(y = (22).dp),
                                color = Color(0xFF5F5F5F),
                                fontSize = 9.sp,
                                fontWeight = FontWeight.Normal,
                            )
                        }
                        Box(modifier = Modifier.size(12.dp))
                        Box (modifier = Modifier.width(108.dp)) {
                            Image(
                                painter = painterResource(R.drawable.ic_dollar_3_1),
                                contentDescription = "",
                                modifier = Modifier.size(32.dp)
                            )
                            // coinPerHour and unitsStart are Ints and appear as plain integers,
                            // for example 100 and 15 with the defaults.
                            Text(
                                text = coinPerHour.toString(),
                                modifier = Modifier.padding(start = 38.dp).offset(y = (-1).dp),
                                color = Color(0xFF5F5F5F),
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Medium,
                            )
                            Text(
                                text = stringResource(R.string.coin_per_hour),
                                modifier = Modifier.padding(start = 38.dp).offset(y = (22).dp),
                                color = Color(0xFF5F5F5F),
                                fontSize = 9.sp,
                                fontWeight = FontWeight.Normal,
                            )
                        }
                        Box(modifier = Modifier.size(12.dp))
                        Box(modifier = Modifier.width(108.dp)) {
                            Image(
                                painter = painterResource(R.drawable.ic_database_1),
                                contentDescription = "",
                                modifier = Modifier.size(32.dp)
                            )
                            Text(
                                text = unitsStart.toString(),
                                modifier = Modifier.padding(start = 38.dp).offset(y = (-1).dp),
                                color = Color(0xFF5F5F5F),
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Medium,
                            )
                            Text(
                                text = stringResource(R.string.units),
                                modifier = Modifier.padding(start = 38.dp).offset(y = (22).dp),
                                color = Color(0xFF5F5F5F),
                                fontSize = 9.sp,
                                fontWeight = FontWeight.Normal,
                            )
                        }
                    }
                    // Gap between the stats row and the upgrade cards.
                    Box(modifier = Modifier.size(8.dp))
                    // Three upgrade cards, each 108 by 164dp with 13dp gaps, take 3 × 108 + 2 × 13
                    // = 350dp. Each card layers the same way: background image, bottom label,
                    // icons, tilted level text, then the price row at the top right.
                    Row() {
                        // The whole card is the tap target, and the click is passed on whether or
                        // not the card looks affordable; the price check is left to
                        // NewUnitsPerSecondAction.
                        Box(
                            modifier = Modifier
                                .size(108.dp, 164.dp)
                                .clickable(
                                    onClick = NewUnitsPerSecondAction(
                                        unitsPerSecondPrice,
                                        coins = coins,
                                        viewModel = viewModel
                                    )
                                )
                        ) {
                            // The comparison is strict. With coins 70 and price 70 the card shows
                            // ic_disable_90, and only at coins 71 does it switch to ic_group_91.
                            // All three cards share ic_disable_90 as their unaffordable
                            // background.
                            Image(
                                painter = painterResource(
                                    if (unitsPerSecondPrice < coins) R.drawable.ic_group_91 else R.drawable.ic_disable_90
                                ),
                                contentDescription = "",
                                modifier = Modifier.size(108.dp, 164.dp)
                            )
                            // The label column fills the card and packs its text at the bottom
                            // with 8dp padding. The icons after it are placed from the card's
                            // top-left instead.
                            Column(
                                modifier = Modifier.fillMaxSize().padding(bottom = 8.dp),
                                verticalArrangement = Arrangement.Bottom,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = stringResource(R.string.produce_speed).uppercase(),
                                    color = Color(0xFF57616D),
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Center
                                )
                            }
                            // Offsets move these icons only when drawn, not in layout, so both are
                            // placed from the card's top-left corner. This 28dp icon sits 18dp
                            // across and 89dp down. The speedometer sits 46dp across and 73dp down
                            // and is drawn at 72% opacity.
                            Image(
                                painter = painterResource(R.drawable.ic_database_plus_w),
                                contentDescription = "",
                                modifier = Modifier.size(28.dp).offset(y = 89.dp, x = 18.dp)
                            )
                            Image(
                                painter = painterResource(R.drawable.ic_speedometer_1),
                                contentDescription = "",
                                modifier = Modifier.size(48.dp).offset(x = 46.dp, y = 73.dp),
                                alpha = 0.72F
                            )
                            Column(
                                modifier = Modifier.fillMaxWidth().padding(top = 40.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // With unitsPerSecondLvl 3 this reads "LV. 3". rotate(-3F) tilts
                                // it three degrees counter-clockwise around its centre without
                                // changing its layout size, and the 40dp top padding places it in
                                // the upper part of the card.
                                Text(
                                    text = "LV. $unitsPerSecondLvl".uppercase(),
                                    modifier = Modifier.rotate(-3.0F),
                                    color = Color(0xFF505656),
                                    fontSize = 22.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                )
                            }
                            // The price row is right-aligned with 8dp top and end padding. A fixed
                            // 71dp price slot plus the 27dp coin icon take 98dp, which with the
                            // 8dp end padding fits the 108dp card. The fixed slot keeps the icon
                            // in place whatever the number of digits, with the price centred in
                            // it.
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(top = 8.dp, end = 8.dp),
                                horizontalArrangement = Arrangement.End,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "$unitsPerSecondPrice",
                                    modifier = Modifier.width(71.dp).alpha(0.83F),
                                    color = Color.Black,
                                    fontSize = 19.sp,
                                    fontWeight = FontWeight.Black,
                                    textAlign = TextAlign.Center
                                )
                                Image(
                                    painter = painterResource(R.drawable.ic_money_2),
                                    contentDescription = "",
                                    modifier = Modifier.size(27.dp)
                                )
                            }
                        }
                        Box(modifier = Modifier.size(13.dp))
                        // Coins-per-hour card, laid out like the first. Its click goes to
                        // NewUnitsCoinPerHourAction with coinPerHourPrice, and its affordable
                        // background is ic_group_92.
                        Box(
                            modifier = Modifier
                                .size(108.dp, 164.dp)
                                .clickable(
                                    onClick = NewUnitsCoinPerHourAction(
                                        coinPerHourPrice,
                                        coins = coins,
                                        viewModel = viewModel
                                    )
                                )
                        ) {
                            // As with the first card, coins must exceed coinPerHourPrice, and
                            // equality shows the disabled image.
                            Image(
                                painter = painterResource(
                                    if (coinPerHourPrice < coins) R.drawable.ic_group_92 else R.drawable.ic_disable_90
                                ),
                                contentDescription = "",
                                modifier = Modifier.size(108.dp, 164.dp)
                            )
                            Column(
                                modifier = Modifier.fillMaxSize().padding(bottom = 8.dp),
                                verticalArrangement = Arrangement.Bottom,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = stringResource(R.string.offline_earnings).uppercase(),
                                    color = Color(0xFF57616D),
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Center
                                )
                            }
                            // A single 41dp coin icon takes the place of the first card's two
                            // icons, drawn 36dp across and 76dp down from the top-left.
                            Image(
                                painter = painterResource(R.drawable.ic_money_2),
                                contentDescription = "",
                                modifier = Modifier.size(41.dp).offset(y = 76.dp, x = 36.dp)
                            )
                            Column(
                                modifier = Modifier.fillMaxWidth().padding(top = 40.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = "LV. $coinPerHourLvl".uppercase(),
                                    modifier = Modifier.rotate(-3.0F),
                                    color = Color(0xFF505656),
                                    fontSize = 22.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                )
                            }
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(top = 8.dp, end = 8.dp),
                                horizontalArrangement = Arrangement.End,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "$coinPerHourPrice",
                                    modifier = Modifier.width(71.dp).alpha(0.83F),
                                    color = Color.Black,
                                    fontSize = 19.sp,
                                    fontWeight = FontWeight.Black,
                                    textAlign = TextAlign.Center
                                )
                                Image(
                                    painter = painterResource(R.drawable.ic_money_2),
                                    contentDescription = "",
                                    modifier = Modifier.size(27.dp)
                                )
                            }
                        }
                        Box(modifier = Modifier.size(13.dp))
                        // Starting-units card, wired to NewUnitsStartAction with unitsStartPrice.
                        // Its affordable background is ic_group_90.
                        Box(
                            modifier = Modifier
                                .size(108.dp, 164.dp)
                                .clickable(
                                    onClick = NewUnitsStartAction(
                                        unitsStartPrice,
                                        coins = coins,
                                        viewModel = viewModel
                                    )
                                )
                        ) {
                            Image(
                                painter = painterResource(
                                    if (unitsStartPrice < coins) R.drawable.ic_group_90 else R.drawable.ic_disable_90
                                ),
                                contentDescription = "",
                                modifier = Modifier.size(108.dp, 164.dp)
                            )
                            Column(
                                modifier = Modifier.fillMaxSize().padding(bottom = 8.dp),
                                verticalArrangement = Arrangement.Bottom,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = stringResource(R.string.start_units).uppercase(),
                                    color = Color(0xFF57616D),
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Center
                                )
                            }
                            // Two icons are placed by offsets from the top-left. The 48dp database
                            // icon sits at 46dp across and 73dp down, and the 24dp plus sits at
                            // 18dp across and 92dp down, to its left.
                            Image(
                                painter = painterResource(R.drawable.ic_database_2w),
                                contentDescription = "",
                                modifier = Modifier.size(48.dp).offset(x = 46.dp, y = 73.dp)
                            )
                            Image(
                                painter = painterResource(R.drawable.ic_plus_1),
                                contentDescription = "",
                                modifier = Modifier.size(24.dp).offset(y = 92.dp, x = 18.dp)
                            )
                            Column(
                                modifier = Modifier.fillMaxWidth().padding(top = 40.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = "LV. $unitsStartLvl".uppercase(),
                                    modifier = Modifier.rotate(-3.0F),
                                    color = Color(0xFF505656),
                                    fontSize = 22.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                )
                            }
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(top = 8.dp, end = 8.dp),
                                horizontalArrangement = Arrangement.End,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "$unitsStartPrice",
                                    modifier = Modifier.width(71.dp).alpha(0.83F),
                                    color = Color.Black,
                                    fontSize = 19.sp,
                                    fontWeight = FontWeight.Black,
                                    textAlign = TextAlign.Center
                                )
                                Image(
                                    painter = painterResource(R.drawable.ic_money_2),
                                    contentDescription = "",
                                    modifier = Modifier.size(27.dp)
                                )
                            }
                        }
                    }
                    // Gap between the upgrade cards and the start button.
                    Box(modifier = Modifier.size(38.dp))
                    // Modifier order matters here. fillMaxWidth and height(48) size the button
                    // first, and the 26dp start and end padding then sits inside that size, so the
                    // visible green button is the full width minus 52dp. StartGameAction gets
                    // resultLauncher, which ties a tap here to the result handling at the top of
                    // BuildView.
                    Button(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                            .padding(start = 26.dp, end = 26.dp),
                        onClick = StartGameAction(
                            activity = activityLocal,
                            viewModel = viewModel,
                            launcher = resultLauncher
                        ),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = Green,
                            contentColor = Color.White
                        )
                    ) {
                        // The label content comes from tapToPlayButtonContent.
                        tapToPlayButtonContent()
                    }
                    // Because the column packs everything at the bottom, this 32dp spacer is what
                    // keeps the start button off the bottom edge.
                    Box(modifier = Modifier.size(32.dp))
                }
                    // The level column is the last child, so it is drawn above all the others. It
                    // spans the full width and is moved 24dp down as a whole.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .offset(y = 24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The 17dp offset also moves only the drawing. In layout the 120 by 43dp
                        // image takes 0 to 43dp, followed by the 15dp gap, so the text starts 58dp
                        // into the column, or 82dp from the top with the 24dp column offset. The
                        // image itself is drawn from 41dp to 84dp, so it reaches 2dp into the top
                        // of the text.
                        Image(
                            painter = painterResource(R.drawable.ic_tactics_1),
                            contentDescription = "",
                            modifier = Modifier.size(120.dp, 43.dp).offset(y = 17.dp),
                            alpha = 1F
                        )
                        Box(modifier = Modifier.size(15.dp))
                        // The level number is appended after the localized label with a space.
                        // Level 4, for example, gives the resource text followed by " 4", so the
                        // number comes last in every language.
                        Text(
                            text = stringResource(R.string.level) + " $level",
                            color = Color(0xFF6F6F6F),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
            }
}
