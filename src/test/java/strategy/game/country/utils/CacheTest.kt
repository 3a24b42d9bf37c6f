/*
 * Writes an AppData through Cache with sava and reads it back from cache.
 */
package strategy.game.country.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import strategy.game.country.start.models.AppData

@RunWith(RobolectricTestRunner::class)
class CacheTest {
    @Test
    fun savesAndReadsBack() {
        val cache = Cache(AppData::class.java, RuntimeEnvironment.getApplication())
        assertNull(cache.cache)
        cache.sava(AppData(coins = 512, level = 4, policy = true))
        // lastCoinPerHour is copied from the value read back, so the comparison checks every other
        // field and leaves that one out.
        assertEquals(AppData(coins = 512, level = 4, policy = true, lastCoinPerHour = cache.cache!!.lastCoinPerHour), cache.cache)
    }
}
