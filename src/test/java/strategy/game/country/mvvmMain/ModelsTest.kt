/*
 * Unit-level checks of the battle models under Robolectric, without any screen. The dot helper
 * builds a Dot whose soldiers all sit at its spot, and march steps a PlayerStep in small time
 * increments until it reports remove. Together they trace the line geometry of Physics, how a Dot
 * counts, loses and shades its soldiers, how a step captures or reinforces a target, and how
 * DataProvider builds fixed and random levels from AppData.
 */
package strategy.game.country.mvvmMain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import strategy.game.country.R
import strategy.game.country.mvvmMain.models.Coordinate
import strategy.game.country.mvvmMain.models.DataProvider
import strategy.game.country.mvvmMain.models.Dot
import strategy.game.country.mvvmMain.models.LabelDot
import strategy.game.country.mvvmMain.models.Physics
import strategy.game.country.mvvmMain.models.PlayerStep
import strategy.game.country.mvvmMain.models.Skin
import strategy.game.country.mvvmMain.models.Soldier
import strategy.game.country.start.models.AppData

@RunWith(RobolectricTestRunner::class)
class ModelsTest {

    /**
     * Every soldier starts at (x, 0) with the dot's label, and countSoldier starts equal to count.
     * Both skin points sit on the dot.
     */
    private fun dot(x: Float, label: LabelDot, count: Int, speed: Long = 1000L, max: Float = 20f): Dot {
        val soldiers = MutableList(count) { Soldier(x, 0f, labelDot = label) }
        val skin = Skin(Coordinate(x, 0f), Coordinate(x, 0f), R.drawable.ic_skin)
        return Dot(x, 0f, soldiers, countSoldier = count, labelDot = label, maxCount = max, recoverySpeed = speed, skin = skin)
    }

    @Test
    fun physicsFindsThePointAlongALine() {
        // Gives the point 10 px short of the end on a line of length 50: 30 * 40 / 50 = 24 and 40
        // * 40 / 50 = 32.
        val slanted = Physics(Coordinate(0f, 0f), Coordinate(30f, 40f)).calculatePointStraight(10f)
        assertEquals(24f, slanted.x, 0.01f)
        assertEquals(32f, slanted.y, 0.01f)
        // On a vertical line x stays 5, and y is 50 - 10 = 40.
        val vertical = Physics(Coordinate(5f, 0f), Coordinate(5f, 50f)).calculatePointStraight(10f)
        assertEquals(5f, vertical.x, 0.01f)
        assertEquals(40f, vertical.y, 0.01f)
        assertEquals(20f, Physics(Coordinate(5f, 0f), Coordinate(5f, 50f)).calcY(1), 0.01f)
    }

    @Test
    fun dotLosesReserveFirstCountsOnlyThoseAtHomeAndCapsAlpha() {
        val dot = dot(0f, LabelDot.MY, 3, max = 4f)
        // While the dot attacks, plusSoldier puts the new soldier in the reserve, as the single
        // reserve entry below shows.
        dot.attack = true
        dot.plusSoldier()
        assertEquals(4, dot.countSoldier)
        // 4 of max 4 would give 1 + 0.34; the alpha is expected to stay at 1.
        assertEquals(1f, dot.alpha)

        // The reserve soldier dies first, and every soldier at home is left alive.
        assertTrue(dot.minusSoldier())
        assertTrue(dot.reserve.single().killed)
        assertTrue(dot.soldiers.none { it.killed })

        dot.soldiers[0].inFlight = true
        dot.calcCountSoldier()
        // Of 3 soldiers, one is in flight, so 2 are counted. The killed reserve soldier is not
        // counted either, and the alpha is 2 / 4 + 0.34 = 0.84.
        assertEquals(2, dot.countSoldier)
        assertEquals(2f / 4f + 0.34f, dot.alpha, 0.001f)

        assertTrue(dot.minusSoldier())
        assertTrue(dot.minusSoldier())
        // The two soldiers at home are gone, so this call fails, and the soldier in flight is
        // never taken.
        assertFalse(dot.minusSoldier())
        assertFalse(dot.soldiers[0].killed)
    }

    private fun march(step: PlayerStep) {
        var t = 0f
        // The 1000 cap stops a step that never reports remove, after about 14 300 calls of 0.07.
        while (!step.remove && t < 1000f) {
            t += 0.07f
            step.renderAttack(t)
        }
    }

    @Test
    fun playerStepCapturesAnEmptiedDotAndReinforcesItsOwn() {
        val attacker = dot(0f, LabelDot.MY, 3, speed = 700L, max = 35f)
        val wild = dot(200f, LabelDot.WILD, 1)
        march(PlayerStep(0f, attacker, wild))
        // The captured dot also takes the attacker's recovery speed and max count, while the
        // attacker ends with no soldiers and no attack.
        assertEquals(LabelDot.MY, wild.labelDot)
        assertEquals(700L, wild.recoverySpeed)
        assertEquals(35f, wild.maxCount)
        assertTrue(attacker.soldiers.isEmpty())
        assertFalse(attacker.attack)

        val home = dot(0f, LabelDot.MY, 4)
        val own = dot(0f, LabelDot.MY, 2).apply { x = 150f; y = 80f }
        march(PlayerStep(0f, home, own))
        // A step between two MY dots adds the 4 sent soldiers to the 2 already there.
        assertEquals(6, own.countSoldier)
        assertEquals(LabelDot.MY, own.labelDot)
    }

    @Test
    fun dataProviderBuildsConfiguredAndRandomLevels() {
        val data = AppData(unitsStart = 20, unitsPerSecond = 2f, coins = 345)
        val first = DataProvider.create(320f, 470f, data)
        assertEquals(345L, first.coins)
        val mine = first.dots.single { it.labelDot == LabelDot.MY }
        assertEquals(20, mine.countSoldier)
        // 2 units a second is expected to give a recovery speed of 1000 / 2 = 500.
        assertEquals(500L, mine.recoverySpeed)
        assertTrue(first.dots.any { it.labelDot == LabelDot.WILD })
        assertTrue(first.dots.any { it.labelDot == LabelDot.ARMY1 })

        // At level 99 the layout is expected to change, but dots[3] stays ours with unitsStart
        // soldiers. Each wild dot gets one less, 20 - 1 = 19.
        val later = DataProvider.create(320f, 470f, data.copy(level = 99))
        val own = later.dots[3]
        assertEquals(LabelDot.MY, own.labelDot)
        assertEquals(20, own.countSoldier)
        assertTrue(own.recoverySpeed in 375L..750L)
        later.dots.filter { it.labelDot == LabelDot.WILD }.forEach { assertEquals(19, it.countSoldier) }
    }
}
