/*
 * Pauses the Choreographer before launching, because a popup menu is read here; see Ui. Then it
 * taps the first control and the policy item, and expects its page to start and the item to be
 * gone.
 */
package strategy.game.country.start

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import strategy.game.country.Ui

@RunWith(RobolectricTestRunner::class)
class PolicyMenuTest {
    @Test
    fun menuOpensThePolicyPage() {
        ShadowChoreographer.setPaused(true)
        val start = Ui.launch(StartActivity::class.java)
        Ui.tap(null)
        Ui.tap("Privacy policy", ms = 1000)
        assertEquals(Uri.parse("http://studio.example/strategy/policy"), shadowOf(start).nextStartedActivity.data)
        assertFalse("Privacy policy" in Ui.texts())
    }
}
