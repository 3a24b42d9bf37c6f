/*
 * Drives StartActivity through Ui, with AppData saved through Cache before each launch. It checks
 * upgrade prices and levels, offline coins added from coinPerHour and the time passed, and the
 * handling of the battle result: RESULT_OK reloads the saved data into StartViewModel, and
 * RESULT_CANCELED finishes the screen.
 */
package strategy.game.country.start

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import strategy.game.country.Ui
import strategy.game.country.mvvmMain.MainActivity
import strategy.game.country.start.models.AppData
import strategy.game.country.start.models.StartViewModel
import strategy.game.country.utils.Cache

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val cache = Cache(AppData::class.java, RuntimeEnvironment.getApplication())

    @After
    fun close() = Ui.close()

    @Test
    fun upgradeIsBoughtOnlyWhenCoinsExceedThePrice() {
        // With 140 coins, PRODUCE SPEED costs 70, leaving 70. The price rises to 165, the rate to
        // 1.07 and the level to 2.
        cache.sava(AppData(coins = 140))
        Ui.launch(StartActivity::class.java)
        Ui.tap("PRODUCE SPEED", ms = 1000)
        val bought = cache.cache!!
        assertEquals(70L, bought.coins)
        assertEquals(165L, bought.unitsPerSecondPrice)
        assertEquals(1.07f, bought.unitsPerSecond, 0.001f)
        assertEquals(2L, bought.unitsPerSecondLvl)
        assertTrue("LV. 2" in Ui.texts())

        Ui.tap("OFFLINE EARNINGS", ms = 1000)
        // With 70 coins left, OFFLINE EARNINGS is expected not to buy, so the saved data is
        // unchanged.
        assertEquals(bought, cache.cache)
    }

    @Test
    fun offlineEarningsAreAddedOnOpening() {
        // Two hours at 175 an hour add 350 to the 100 saved coins, giving 450.
        cache.sava(AppData(coins = 100, coinPerHour = 175, lastCoinPerHour = System.currentTimeMillis() - 2 * 3_600_000L))
        Ui.launch(StartActivity::class.java, ms = 1000)
        assertEquals(450L, cache.cache!!.coins)
        assertTrue("450" in Ui.texts())
    }

    @Test
    fun tapToPlayOpensTheBattleAndHandlesItsResult() {
        val start = Ui.launch(StartActivity::class.java)
        Ui.tap("TAP TO PLAY")
        val battle = shadowOf(start).nextStartedActivityForResult
        assertEquals(MainActivity::class.java.name, battle.intent.component!!.className)

        // Saved before the result arrives: RESULT_OK is expected to reload 900 coins and level 3
        // from the cache.
        cache.sava(AppData(coins = 900, level = 3))
        shadowOf(start).receiveResult(battle.intent, Activity.RESULT_OK, null)
        Ui.frames(1000)
        val model = ViewModelProvider(start)[StartViewModel::class.java]
        assertEquals(900L, model.coins.value)
        assertTrue("Level 3" in Ui.texts())
        assertFalse(start.isFinishing)

        Ui.tap("TAP TO PLAY")
        // A cancelled battle is expected to close the start screen.
        shadowOf(start).receiveResult(shadowOf(start).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(start.isFinishing)
    }
}
