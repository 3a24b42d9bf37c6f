/*
 * Drives MainActivity under Robolectric with its game threads really running. Each test saves an
 * AppData through Cache, launches the battle with Ui.launch and takes the MainViewModel from
 * ViewModelProvider to read its Battlefield. The main looper only moves in 16 ms frames, while the
 * game threads run in wall-clock time, so waits go through until, which polls a condition and
 * fails after a timeout. Input comes either as raw MotionEvents on the Compose view or as
 * dragStart, arrowMove and dragEnd calls on the model. Rewards, ads and the back dialog are
 * checked through the saved cache, the IronSource stub's flags and the activity's result.
 */
package strategy.game.country.mvvmMain

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.ironsource.mediationsdk.IronSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import strategy.game.country.Ui
import strategy.game.country.mvvmMain.models.Battlefield
import strategy.game.country.mvvmMain.models.Dot
import strategy.game.country.mvvmMain.models.LabelDot
import strategy.game.country.mvvmMain.viewModels.MainViewModel
import strategy.game.country.start.models.AppData
import strategy.game.country.utils.Cache

@RunWith(RobolectricTestRunner::class)
class BattleTest {
    /**
     * Shared with the launched screen through saved data: battle writes the level through it
     * before launch, and tests read cache.cache afterwards to see what the game saved.
     */
    private val cache = Cache(AppData::class.java, RuntimeEnvironment.getApplication())
    /**
     * Holds every model a test got, since winAndLossAreRewarded launches two battles and
     * stopGameThreads must switch off the threads of both.
     */
    private val models = mutableListOf<MainViewModel>()
    private lateinit var activity: MainActivity
    private lateinit var model: MainViewModel
    /**
     * Always reads the current model's battlefield and throws if it has no value yet.
     */
    private val field: Battlefield get() = model.battlefield.value!!

    /**
     * Saves first so the launch reads this data. ViewModelProvider on the same activity returns
     * the instance that activity already holds, not a new one.
     */
    private fun battle(data: AppData = AppData()) {
        cache.sava(data)
        activity = Ui.launch(MainActivity::class.java)
        model = ViewModelProvider(activity)[MainViewModel::class.java].also { models += it }
    }

    @After
    fun stopGameThreads() {
        // The 100 ms sleep gives the threads time to see threadOn false before Ui.close destroys
        // the activities and drains the looper.
        models.forEach { it.threadOn = false }
        Thread.sleep(100)
        Ui.close()
    }

    /** Lets the game threads run in real time while the main looper keeps up. */
    private fun until(timeoutMs: Long = 20_000, done: () -> Boolean) {
        // Each pass runs one 16 ms frame, then sleeps 5 ms of real time so the game threads move
        // on. The assertion fails once the wall clock passes end, 20 s by default.
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Ui.frames(16)
            Thread.sleep(5)
        }
    }

    /** Empties one side: every dot of the losers turns WILD with its soldiers and reserve dead. */
    private fun finish(win: Boolean) {
        // A dot is emptied when (its label is MY) differs from win. With win true, a MY dot gives
        // true != true, so it stays and the others empty. With win false, only the MY dots empty.
        field.dots.filter { (it.labelDot == LabelDot.MY) != win }.forEach { dot ->
            dot.labelDot = LabelDot.WILD
            dot.soldiers.forEach { it.killed = true }
            // An attacking dot keeps its new soldiers in the reserve until its step ends.
            dot.reserve.forEach { it.killed = true }
        }
        // The battle screen shows no text until its finish screen does.
        until { Ui.texts().isNotEmpty() }
        // 600 / 16 gives 37 frames for the finish screen to settle.
        Ui.frames(600)
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Down and event time are the same instant, with meta state 0. The point is in the view's
        // own px and is dispatched straight to it, then one frame runs.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        Ui.frames(16)
    }

    @Test
    fun fieldIsBuiltFromTheSavedLevel() {
        battle(AppData(coins = 250))
        assertEquals(250L, field.coins)
        // Fixes the default level's layout that the other tests index into: dots[1] is the enemy
        // and dots[3] is ours.
        assertEquals(
            listOf(LabelDot.WILD, LabelDot.ARMY1, LabelDot.WILD, LabelDot.MY, LabelDot.WILD),
            field.dots.map { it.labelDot }
        )
        // Only the start's x and the end's y are compared: the hint runs from our dot, dots[3],
        // toward dots[0].
        until { field.fingerEnd != null }
        assertEquals(field.dots[3].x, field.fingerStart!!.x)
        assertEquals(field.dots[0].y, field.fingerEnd!!.y)
        // The count only passes 15 if the recovery threads keep adding soldiers.
        until { field.dots[3].countSoldier > 15 }
    }

    /** Drags a finger from [from] through each of [to] in 12 moves a leg, then lifts it. */
    private fun drag(from: Dot, vararg to: Dot) {
        // The first Compose view under the decor view takes the touches.
        val view = Ui.composeViews(activity.window.decorView).first()
        touch(view, MotionEvent.ACTION_DOWN, from.x, from.y)
        var at = from
        for (dot in to) {
            // Moves in a straight line, with step 12 landing exactly on the dot. From x = 100 to
            // 220, step 3 gives 100 + 120 * 3 / 12 = 130.
            for (step in 1..12) touch(view, MotionEvent.ACTION_MOVE, at.x + (dot.x - at.x) * step / 12, at.y + (dot.y - at.y) * step / 12)
            at = dot
        }
        touch(view, MotionEvent.ACTION_UP, at.x, at.y)
    }

    @Test
    fun dragFromOwnDotCapturesAWildOneAndTakesOwnDotsAlong() {
        battle()
        val (own, wild, enemy) = Triple(field.dots[3], field.dots[4], field.dots[1])
        drag(own, wild)
        // A real drag is expected to stop the animated finger hint.
        assertFalse(field.animateFingerMovement)
        until { wild.labelDot == LabelDot.MY }

        // Waits until both dots have finished their steps and hold soldiers again. Otherwise the
        // second drag could find nothing to send.
        until { !own.attack && !wild.attack && own.countSoldier > 0 && wild.countSoldier > 0 }
        drag(own, wild, enemy)
        // The drag passes through our captured dot on its way to the enemy, and both dots along
        // the path are expected to attack.
        until { own.attack && wild.attack }
    }

    @Test
    fun enemyDotAttacks() {
        battle()
        // Gets a longer timeout, since the enemy acts on its own timing.
        until(30_000) { field.dots.any { it.labelDot == LabelDot.ARMY1 && it.attack } }
    }

    @Test
    fun soldiersOfTwoSidesMeetingInFlightBothDie() {
        battle()
        val (own, wild) = field.dots[3] to field.dots[2]
        // A step that ends drops the killed soldiers from both dots' lists, so they are held here.
        val (mine, wilds) = own.soldiers.toList() to wild.soldiers.toList()
        // For a moment the WILD dot is ours, so that a drag sends its WILD soldiers at our dot.
        wild.labelDot = LabelDot.MY
        model.dragStart(wild.x, wild.y)
        // arrowMove takes the offset from the drag start, not an absolute point, so this aims from
        // wild at own.
        model.arrowMove(own.x - wild.x, own.y - wild.y)
        model.dragEnd()
        // The label goes back before our drag, so the soldiers that meet belong to two sides.
        wild.labelDot = LabelDot.WILD
        model.dragStart(own.x, own.y)
        model.arrowMove(wild.x - own.x, wild.y - own.y)
        model.dragEnd()
        // Passes once a collision is recorded and at least one held soldier of each side died
        // while still in flight.
        until {
            field.collisions.isNotEmpty() &&
                mine.any { it.killed && it.inFlight } && wilds.any { it.killed && it.inFlight }
        }
    }

    @Test
    fun winAndLossAreRewarded() {
        battle()
        finish(win = true)
        assertTrue(field.win)
        // The saved coins check implies 100 coins in a default AppData. A win adds newCoins and
        // raises the saved level to 2.
        assertTrue(field.newCoins >= 115)
        assertEquals(100 + field.newCoins, cache.cache!!.coins)
        assertEquals(2, cache.cache!!.level)
        assertTrue("YOUR REWARD" in Ui.texts())

        // Re-saves the won data and launches a second battle; models now holds both models.
        battle(cache.cache!!)
        finish(win = false)
        assertFalse(field.win)
        // A loss pays a flat 100 and keeps the level.
        assertEquals(100L, field.newCoins)
        assertEquals(2, cache.cache!!.level)
        assertTrue("YOU LOSE" in Ui.texts())
    }

    @Test
    fun claimX3WithAdsOffPaysAtOnceAndCloses() {
        battle(AppData(disableAds = true))
        finish(win = true)
        // Read after finish, so the win reward is already included. CLAIM X3 adds three times
        // newCoins on top: with 115 and 215 saved, that gives 560.
        val coins = cache.cache!!.coins
        Ui.tap("CLAIM X3", ms = 3000)
        assertEquals(coins + 3 * field.newCoins, cache.cache!!.coins)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun claimX3PaysAfterARewardedVideo() {
        battle()
        finish(win = true)
        val coins = cache.cache!!.coins
        // Set only after finish, so the stub's showRewardedVideo runs its callbacks when the claim
        // asks for a video.
        IronSource.rewardedVideoReady = true
        Ui.tap("CLAIM X3", ms = 1500)
        // After 1500 ms nothing is paid yet; the test expects the payout only after the further
        // 300 ms of frames.
        assertEquals(coins, cache.cache!!.coins)
        Ui.frames(300)
        assertEquals(coins + 3 * field.newCoins, cache.cache!!.coins)
    }

    @Test
    fun claimX3WithoutAVideoSaysSo() {
        battle()
        finish(win = true)
        val coins = cache.cache!!.coins
        // The stub never makes a video ready here, so the claim is expected to show a toast and
        // leave coins and screen as they were.
        Ui.tap("CLAIM X3", ms = 2000)
        assertEquals("Failed to load ads", ShadowToast.getTextOfLatestToast())
        assertEquals(coins, cache.cache!!.coins)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun backAsksBeforeLeaving() {
        battle()
        // The first back press opens the dialog and NO dismisses it. The second press is confirmed
        // with YES and is expected to cancel and finish.
        activity.onBackPressedDispatcher.onBackPressed()
        Ui.frames(300)
        assertTrue("Quit the game?" in Ui.texts())
        Ui.tap("NO", ms = 300)
        assertFalse("Quit the game?" in Ui.texts())
        assertFalse(activity.isFinishing)

        activity.onBackPressedDispatcher.onBackPressed()
        Ui.frames(300)
        Ui.tap("YES")
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun leavingABattleStopsItsThreadsAndItsVideoReward() {
        battle()
        val (own, coins) = field.dots[3] to cache.cache!!.coins
        // Destroys the battle. The count is read 100 ms later and must stay the same over the next
        // 1.5 s.
        Ui.close()
        Thread.sleep(100)
        val count = own.countSoldier
        Thread.sleep(1500)
        assertEquals(count, own.countSoldier)
        IronSource.rewardedVideoReady = true
        // The stub still calls the last listener registered, so unchanged coins show the closed
        // battle no longer pays through it.
        IronSource.showRewardedVideo()
        Ui.frames(2000)
        assertEquals(coins, cache.cache!!.coins)
    }

    @Test
    fun nextShowsTheInterstitialOnEvery17thLevelAndCloses() {
        battle(AppData(level = 16))
        IronSource.interstitialReady = true
        finish(win = true)
        Ui.tap("NEXT")
        // The stub's showInterstitial clears this flag, so false shows the interstitial was shown.
        assertFalse(IronSource.interstitialReady)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
