/*
 * Runs one battle of a dot-capture game. The view passes in the screen size, touches and drags,
 * and the model keeps a Battlefield in LiveData that the view redraws each time the change flag
 * flips. Once the size is known, the field is built from cached AppData and two background threads
 * start: one advances a tick and animates attack steps, and the other resolves mid-air soldier
 * hits, regrows dots and runs the bot. Player and bot attacks are both PlayerStep entries in one
 * shared list. When a side has no living soldiers, both threads stop and coins (and, on a win, the
 * level) are written back through Cache.
 */
package strategy.game.country.mvvmMain.viewModels

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.RewardedVideoListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.absoluteValue
import kotlin.random.Random

import strategy.game.country.R
import strategy.game.country.mvvmMain.models.Battlefield
import strategy.game.country.mvvmMain.models.Collision
import strategy.game.country.mvvmMain.models.Coordinate
import strategy.game.country.mvvmMain.models.DataProvider
import strategy.game.country.mvvmMain.models.Dot
import strategy.game.country.mvvmMain.models.LabelDot
import strategy.game.country.mvvmMain.models.Physics
import strategy.game.country.mvvmMain.models.PlayerStep
import strategy.game.country.mvvmMain.models.Soldier
import strategy.game.country.start.models.AppData
import strategy.game.country.utils.Cache
import strategy.game.country.utils.MyAnalytics
import strategy.game.country.utils.toPx

/**
 * Also registered as the rewarded-video listener, but only the reward callback does anything.
 */
class MainViewModel(app: Application) : AndroidViewModel(app), RewardedVideoListener {
    /**
     * Read once in createBattlefield; the coin methods below build fresh Cache instances so they
     * read the stored data as it is at that moment.
     */
    private val cache: Cache<AppData> = Cache(AppData::class.java, app)
    val battlefield: MutableLiveData<Battlefield> by lazy { MutableLiveData<Battlefield>() }
    /**
     * w and h stay null until initSize sets them, and that null check is what builds the field and
     * starts the threads only once.
     */
    private val w: MutableLiveData<Float> by lazy { MutableLiveData<Float>() }
    private val h: MutableLiveData<Float> by lazy { MutableLiveData<Float>() }
    /**
     * Starts true and is only ever inverted, so observers react to the flip, not to the value.
     */
    val change: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>().apply { value = true } }
    /**
     * Set while a buzz is in progress so that calls arriving within the next 50 ms add no second
     * vibration.
     */
    var vibratorOn = false
    var dotExitDrag = true // Выходил ли кружок при перетаскивании за границы кружка с которого все перетаскивание началось
    /**
     * Written by the render thread and stamped into each new PlayerStep, so a step starts
     * animating from the current tick.
     */
    private var currentTick = 0f
    // Copy-on-write: the render, collision and UI threads all use it, and each scan sees a snapshot.
    private val playerSteps = CopyOnWriteArrayList<PlayerStep>()
    /**
     * Soldiers added to a dot on each of its recovery moments in autoAmplifier.
     */
    private val additionsPerStep = 1 // за тик
    /**
     * Minimum gap in ms between bot decisions; the coin flip in autoBot then skips about half of
     * them.
     */
    private var enemyAttackFrequency = 3000L
    /**
     * Time the last change flip ran on the main thread.
     */
    var last = 0L
    private var lastBotTimeEvent = 0L
    private var lastTimeCollision = 0L
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Read by both worker loops and cleared from checkFinish or onCleared, so volatile makes the
     * stop visible to them.
     */
    @Volatile
    var threadOn = true
    /**
     * The tick grows by 0.07 per pass with an 11 ms sleep, so it advances by at most about 6.4 per
     * second, less when render is slow.
     */
    private val thread = Thread {
        var tick = 0.0f
        while (threadOn) {
            tick += 0.07f
            render(tick)
            Thread.sleep(11)
        }
    }
    /**
     * Places the hint finger once, then loops with no sleep; each called method throttles itself
     * by time, and a caught exception ends only that pass, not the loop.
     */
    private val threadCollision = Thread {
        tipFingerMovement()
        while (threadOn) {
            try {
                renderCollision()
                autoAmplifier()
                autoBot()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * requestReviewFlow in init fetches ReviewInfo ahead of time so showReview can launch at once.
     */
    val manager: ReviewManager = ReviewManagerFactory.create(app)
    var reviewInfo: ReviewInfo? = null
    var disableAds = false
    var level = 0

    init {
        IronSource.setRewardedVideoListener(this)
        IronSource.loadInterstitial()
        requestReviewFlow()
    }

    private fun requestReviewFlow() {
        val request = manager.requestReviewFlow()
        // On failure reviewInfo stays null and showReview does nothing.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We got the ReviewInfo object
                reviewInfo = task.result
            }
        }
    }

    // Обучение оказанию сопротивления
    private fun tipFingerMovement() {
        // Points the tutorial finger from the first player dot to the first WILD dot; if either is
        // missing the finger coordinates are left as they were.
        val myDot = battlefield.value?.dots?.firstOrNull { it.labelDot == LabelDot.MY }
        val wildDot = battlefield.value?.dots?.firstOrNull { it.labelDot == LabelDot.WILD }
        if (myDot != null && wildDot != null) {
            battlefield.value?.fingerStart = Coordinate(myDot.x, myDot.y)
            battlefield.value?.fingerEnd = Coordinate(wildDot.x, wildDot.y)
        }
    }

    // FUNC SIZE
    fun initSize(sw: Float, sh: Float) {
        // Later calls, such as after a resize, are ignored once a size is stored.
        if (w.value == null || h.value == null) {
            w.value = sw
            h.value = sh
            createBattlefield()
        }
    }

    // Создание игрового поля
    private fun createBattlefield() {
        // A missing cache falls back to default AppData; level and disableAds are copied out for
        // the ad and review checks.
        val data = cache.cache ?: AppData()
        level = data.level
        disableAds = data.disableAds
        // The field is published before the threads start, so both threads see it on their first
        // pass.
        battlefield.value = DataProvider.create(w.value!!, h.value!!, data)
        thread.start()
        threadCollision.start()
    }

    // Обновление самих кругов(рост численности и т.п.)
    private fun render(tick: Float) {
        currentTick = tick
        renderSteps(tick)
        viewChange()
    }

    fun viewChange() {
        // LiveData value must be set on the main thread, hence the post; the flip triggers the
        // redraw.
        handler.post {
            change.value = change.value?.not()
            last = System.currentTimeMillis()
        }
    }

    private fun renderSteps(tick: Float) {
        try {
            // Steps added by the UI and collision threads meanwhile are kept: removeIf runs as one
            // step on the copy-on-write list.
            playerSteps.filter { !it.remove }.forEach { it.renderAttack(tick) }
            playerSteps.removeIf { it.remove }
            // Runs after the steps move so the indicator and the win check see this tick's
            // positions.
            calcIndicator()
            checkFinish()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun checkFinish() {
        // Example: 12 living player soldiers and no living soldier of any other label means a win
        // worth 112 coins.
        val allSoldiers = battlefield.value?.dots?.flatMap { it.soldiers }
        val countMySoldiers = allSoldiers?.filter { it.labelDot == LabelDot.MY && !it.killed }?.size ?: 0
        val soldierOtherLabel = allSoldiers?.firstOrNull { it.labelDot != LabelDot.MY && !it.killed }
        // If both sides are empty, soldierOtherLabel is null, so the result counts as a win.
        if (countMySoldiers == 0 || soldierOtherLabel == null) {
            battlefield.value?.finished = true
            battlefield.value?.win = soldierOtherLabel == null //  true если он None
            threadOn = false
        }
        if (battlefield.value?.finished == true) {
            // newCoins starts at -1 and both reward methods overwrite it, so coins and analytics
            // are recorded only once even if the check runs again.
            if (battlefield.value?.newCoins == -1L) { // только первый раз
                if (battlefield.value?.win == true) {
                    moveWonNextLevel(countMySoldiers + 100L)
                    // Reports level + 1 using the level read at start, not the incremented stored
                    // level.
                    MyAnalytics(getApplication<Application>()).trackLevelDone(level + 1)
                } else {
                    moveLosingBackLevel()
                    MyAnalytics(getApplication<Application>()).trackLevelLosing(level + 1)
                }
            }
        }
    }

    // Доля кружков каждой стороны на поле
    private fun calcIndicator() {
        // Share of dots held by each label, e.g. 10 dots with 4 player, 5 WILD and 1 bot give 0.4,
        // 0.5 and 0.1.
        val labelDots = mutableMapOf<LabelDot, Float>()
        battlefield.value?.dots?.forEach { labelDots[it.labelDot] = labelDots[it.labelDot]?.plus(1f) ?: 1f }
        labelDots.entries.forEach { labelDots[it.key] = it.value / (battlefield.value?.dots?.size ?: 1) }
        battlefield.value?.indicator = labelDots
    }

    // Автоматическое нападение ИИ
    private fun autoBot() {
        // Only one decision per enemyAttackFrequency window; the timestamp is updated even when
        // the coin flip or the checks below skip the attack.
        if (System.currentTimeMillis() - lastBotTimeEvent > enemyAttackFrequency) {
            lastBotTimeEvent = System.currentTimeMillis()
            if ((0..1).random(Random) == 1) return
            // Counts live steps started by non-player dots; the bot waits while two or more are
            // running.
            val countStepBot = playerSteps.toList().filter { !it.remove }.filter { it.dot1.labelDot != LabelDot.MY }.size // count соробоев бота
            if (countStepBot >= 2) return
            // случайный кружонк бота
            val listOtherDots =
                battlefield.value?.dots?.filter { it.labelDot != LabelDot.MY && it.labelDot != LabelDot.WILD && !it.attack }?.toMutableList()
            // Если у бота нет свободных кружков
            if (listOtherDots.isNullOrEmpty()) return
            // A random idle bot dot that is not WILD and not already attacking.
            val dotEnemy = listOtherDots.random()
            listOtherDots.remove(dotEnemy) // отнимаем его
            // круг на котрый можно напасть
            val dotTarget = battlefield.value?.dots?.filter { it.labelDot != dotEnemy.labelDot }
                ?.minByOrNull { it.countSoldier }

            // The target is the dot with the fewest soldiers among all dots of another label, WILD
            // and player dots alike.
            if (dotTarget != null) {

                // A dot that already owns a step does not get a second one.
                if (!checkDotAttacking(dotEnemy)) playerSteps.add(PlayerStep(currentTick, dotEnemy, dotTarget))

                // Example: attacker with 5 soldiers against a target with 8 also sends the
                // strongest idle dot of the same label to the same target.
                if (dotEnemy.countSoldier < dotTarget.countSoldier) {
                    // Если в кружке созданных войнов меьше, должен помочь
                    val dotHelp = battlefield.value?.dots?.filter { it.labelDot == dotEnemy.labelDot && !it.attack && it != dotEnemy }
                        ?.maxByOrNull { it.countSoldier }
                    if (dotHelp != null && !checkDotAttacking(dotHelp)) {
                        playerSteps.add(PlayerStep(currentTick, dotHelp, dotTarget))
                    }
                }
            }
        }
    }

    /**
     * Read fresh on each access, so every comparison below uses the current time.
     */
    private val now: Long
        get() = System.currentTimeMillis()

    // Обработка числа кружков
    private fun renderCollision(): Boolean {
        // Runs at most once per 74 ms and returns true only on the passes that did work.
        if (now - lastTimeCollision > 74) {
            // Gathers the soldiers of all live steps that are flying, alive and not stopped.
            val listFlyingSoldier = ArrayList<Soldier>()
            playerSteps.toList().filter { !it.remove }.forEach {
                // Добавляем кружки которые летят, до столкновения с целью
                listFlyingSoldier.addAll(it.dot1.soldiers.filter { soldier -> soldier.inFlight && !soldier.killed && !soldier.stop })
            }
            for (fly in listFlyingSoldier) {
                if (fly.killed) break
                // Two flyers of different labels within 6 dp of each other kill each other and
                // leave a Collision at the hit point.
                val hitOnOther =
                    listFlyingSoldier.firstOrNull { !it.killed && fly.labelDot != it.labelDot && Physics.distance(Coordinate(it.x, it.y), Coordinate(fly.x, fly.y)) <= 6.toPx() }
                // Если обнаружено столкновение
                if (hitOnOther != null) {
                    fly.killed = true
                    hitOnOther.killed = true
                    battlefield.value?.collisions?.add(Collision(hitOnOther.x, hitOnOther.y, System.currentTimeMillis()))
                }
            }
            // CIRCLE ANIMATE
            battlefield.value?.collisions?.toList()?.forEach { collision ->
                if (now - collision.eventTime > 500) {
                    // A collision is dropped 500 ms after it happened.
                    battlefield.value?.collisions?.remove(collision)
                } else {
                    // Example: 250 ms after the hit, alpha is 0.5, opacity becomes 0.5 and the
                    // radius grows to half of 20 dp; the radius is never allowed to shrink.
                    val alpha = (now - collision.eventTime).toFloat() / 500L
                    collision.alpha = (1f - alpha).absoluteValue
                    collision.radius = (20.toPx() * alpha)
                        .let { if (it < collision.radius) collision.radius else it }
                }
            }
            lastTimeCollision = System.currentTimeMillis()
            return true
        }
        return false
    }

    // Авто восстановление
    private fun autoAmplifier() {
        // Each dot recovers on its own timer of recoverySpeed ms; WILD dots and full dots never
        // grow and are marked max instead.
        val now = System.currentTimeMillis()
        battlefield.value?.dots?.forEach {
            // восстовление со скоростью кружка
            if (now - it.lastRecovery > it.recoverySpeed) {
                it.lastRecovery = now
                if (it.labelDot != LabelDot.WILD && it.countSoldier < it.maxCount) {
                    for (i in 0 until additionsPerStep)
                        it.plusSoldier()
                    it.max = false
                } else {
                    it.max = true
                }
            }
        }
    }

    /**
     * Unconfined starts the coroutine on the calling thread; the 50 ms delay keeps vibratorOn true
     * so overlapping requests are dropped.
     */
    private fun vibrator() {
        if (!vibratorOn) {
            vibratorOn = true
            viewModelScope.launch(Dispatchers.Unconfined) {
                val vibrator = getApplication<Application>().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrator.vibrate(10) // Вибриновать
                delay(50L)
                vibratorOn = false
            }
        }
    }

    fun dragStart(x: Float, y: Float) {
        val touch = Coordinate(x, y)
        // Only a player dot within 42 dp of the touch starts an arrow; otherwise the arrow stays
        // null and arrowMove returns at once.
        val myDot = battlefield.value?.dots?.firstOrNull { Physics.distance(touch, Coordinate(it.x, it.y)) < 42.toPx() && it.labelDot == LabelDot.MY }
                ?: return
        battlefield.value?.startDotArrow = myDot
        battlefield.value?.endCoordinateArrow = Coordinate(myDot.x, myDot.y) // Изначальный конец и начало в одной точке
        vibrator()
    }

    fun arrowMove(x: Float, y: Float) {
        // x and y are deltas added to the arrow end, not absolute positions.
        val arrow = battlefield.value?.endCoordinateArrow ?: return
        arrow.x += x
        arrow.y += y
        // Фокус Если мы зашли на какой-то кружок
        var focus: Dot? = null
        // The first dot other than the start dot within 42 dp of the arrow end takes focus.
        battlefield.value?.dots?.firstOrNull { Physics.distance(arrow, Coordinate(it.x, it.y)) < 42.toPx() && battlefield.value?.startDotArrow != it }
            ?.let {
                it.focus = true
                focus = it
                // Вход на кружок своего цвета добавляет его в подкрепления, иначе убирает
                if (dotExitDrag && it.labelDot == battlefield.value?.startDotArrow?.labelDot &&
                    battlefield.value?.reinforcements?.add(it) == true
                ) {
                    // Entering a same-label dot adds it to the reinforcements; entering it again
                    // after leaving finds it already there, so the else branch removes it, which
                    // makes each entry a toggle.
                    vibrator()
                } else if (dotExitDrag) {
                    battlefield.value?.reinforcements?.remove(it)
                    vibrator()
                }
                // Stays false while the arrow is over a dot, so staying inside it does not toggle
                // it again.
                dotExitDrag = false
            }

        // Ни один кружок не в фокусе
        if (focus == null) {
            // Leaving every dot re-arms the toggle and clears all focus flags.
            dotExitDrag = true
            battlefield.value?.dots?.forEach { it.focus = false }
        }
    }

    fun dragEnd() {
        // Must run first, because toAssault reads the focus and reinforcements that the next lines
        // clear.
        toAssault()
        battlefield.value?.dots?.forEach { it.focus = false }
        battlefield.value?.reinforcements?.removeAll { true } // CLEAR
        battlefield.value?.endCoordinateArrow = null
        battlefield.value?.startDotArrow = null
    }

    // Атакует ли уже этот кружок
    private fun checkDotAttacking(dotEnemy: Dot) = try {
        // A dot already in playerSteps does not start a second step.
        playerSteps.firstOrNull { it.dot1 == dotEnemy } != null
    } catch (ex: Exception) {
        // A failed scan counts as attacking, so no step is added.
        true
    }

    private fun toAssault() {
        // Without a focused target the drag ends with no attack.
        val target = battlefield.value?.dots?.firstOrNull { it.focus } ?: return
        // The target is removed from the reinforcements so it is not sent against itself.
        battlefield.value?.reinforcements?.remove(target)

        battlefield.value?.startDotArrow?.let() {
            // The start dot attacks only if it owns no step yet and has soldiers; each step gets a
            // callback that buzzes through this model.
            if (!checkDotAttacking(it) && it.soldiers.isNotEmpty()) {
                playerSteps.add(PlayerStep(currentTick, it, target).apply {
                    vibrator = { this@MainViewModel.vibrator() }
                })
                battlefield.value?.animateFingerMovement = false // выключим анимацию
            }
        }

        // Пошли в тот круг куда переносили все дочки
        battlefield.value?.reinforcements?.forEach {
            if (!checkDotAttacking(it) && it.soldiers.isNotEmpty()) {
                playerSteps.add(PlayerStep(currentTick, it, target).apply {
                    vibrator = { this@MainViewModel.vibrator() }
                })
            }
        }
    }

    private fun moveWonNextLevel(addCoins: Long = 100L) {
        // Reads the stored data fresh, moves to the next level and adds the coins; newCoins
        // records the reward for the result screen and for coinX3.
        val cache = Cache(AppData::class.java, getApplication<Application>())
        val appData = cache.cache ?: AppData()
        appData.level++
        appData.coins += addCoins
        battlefield.value?.newCoins = addCoins
        cache.sava(appData)
    }

    /**
     * A loss keeps the level and grants a fixed 100 coins.
     */
    private fun moveLosingBackLevel() {
        val cache = Cache(AppData::class.java, getApplication<Application>())
        val appData = cache.cache ?: AppData()
        val addCoins = 100L
        appData.coins += addCoins
        battlefield.value?.newCoins = addCoins
        cache.sava(appData)
    }

    fun coinX3() {
        // Adds three times the battle reward on top of it, e.g. a 112-coin reward adds 336 more,
        // and x3 marks that it was granted.
        val addCoins = (battlefield.value?.newCoins ?: 0L) * 3L
        val cache = Cache(AppData::class.java, getApplication<Application>())
        val appData = cache.cache ?: AppData()
        appData.coins += addCoins
        cache.sava(appData)
        battlefield.value?.x3 = true
        viewChange()
    }

    override fun onRewardedVideoAdClosed() {}

    override fun onRewardedVideoAvailabilityChanged(p0: Boolean) {}

    override fun onRewardedVideoAdStarted() {}

    override fun onRewardedVideoAdEnded() {}

    override fun onRewardedVideoAdRewarded(p0: Placement?) {
        // Grants the triple 1.7 s later on the main thread, where coinX3 can post its redraw.
        Handler(Looper.getMainLooper()).postDelayed({ coinX3() }, 1700)
    }

    override fun onRewardedVideoAdShowFailed(p0: IronSourceError?) {}

    override fun onRewardedVideoAdOpened() {}

    override fun onRewardedVideoAdClicked(p0: Placement?) {}


    fun onSetSize(sw: Float, sh: Float) = initSize(sw, sh)

    fun onDragStart(x: Float, y: Float) {
        dragStart(x, y)
    }

    fun onDragEnd() = dragEnd()

    fun showInterstitial() {
        // level is the value read at start, so the ad shows when level + 1 is a multiple of 17,
        // e.g. at level 16 or 33.
        if (!disableAds && (level + 1) % 17 == 0 && IronSource.isInterstitialReady()) IronSource.showInterstitial()
    }

    fun showReview(activity: ComponentActivity) {
        // Asks for a review at level 1 or when level + 1 is a multiple of 3, e.g. at levels 1, 2,
        // 5 and 8, once ReviewInfo has arrived.
        if ((level == 1 || (level + 1) % 3 == 0) && reviewInfo != null) {
            Handler(Looper.getMainLooper()).post {
                val resultOfFlow = manager.launchReviewFlow(activity, reviewInfo!!)
                resultOfFlow.addOnCompleteListener {
                    println("============---========= ${it.exception}== ${it.isSuccessful}")
                }
            }
        }
    }

    fun onClickX3() {
        // With ads disabled the triple is granted at once; with ads on it waits for the reward
        // callback.
        if (!disableAds) { // Если реклама включена
            if (IronSource.isRewardedVideoAvailable()) {
                IronSource.showRewardedVideo()
            } else {
                Toast.makeText(getApplication<Application>(), getApplication<Application>().getString(R.string.failed_load_ads), Toast.LENGTH_SHORT).show();
            }
        } else {
            coinX3() // Поврее чем ничего
        }
    }


    fun hideExitDialog() {
        // Flipping change afterwards makes the view redraw the dialog state.
        battlefield.value?.visibleDlgExit = false
        viewChange()
    }

    fun backPressed() {
        battlefield.value?.visibleDlgExit = true
        viewChange()
    }

    /**
     * Forwards the activity lifecycle to IronSource.
     */
    fun onResume(componentActivity: ComponentActivity) = IronSource.onResume(componentActivity)

    fun onPause(componentActivity: ComponentActivity) = IronSource.onPause(componentActivity)

    override fun onCleared() {
        // Both worker loops stop at their next check, and the listener is removed so ad callbacks
        // no longer reach this model.
        threadOn = false
        IronSource.setRewardedVideoListener(null)
    }
}
