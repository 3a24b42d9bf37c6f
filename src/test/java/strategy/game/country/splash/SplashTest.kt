/*
 * Drives SplashActivity through Ui. Without a saved policy flag, a welcome dialog waits for
 * acceptance, which is saved through Cache and opens StartActivity. With the flag already saved,
 * StartActivity opens with no dialog. A link in the dialog opens its page and leaves the splash
 * open.
 */
package strategy.game.country.splash

import android.net.Uri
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
import strategy.game.country.start.StartActivity
import strategy.game.country.start.models.AppData
import strategy.game.country.utils.Cache

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @After
    fun close() = Ui.close()

    @Test
    fun firstRunAcceptsThePolicyAndOpensTheStartScreen() {
        // After 2 s of frames the dialog is shown, and nothing has been started.
        val splash = Ui.launch(SplashActivity::class.java, ms = 2000)
        assertTrue("Welcome!" in Ui.texts())
        assertEquals(null, shadowOf(splash).nextStartedActivity)

        // Accepting saves policy true, starts StartActivity and finishes the splash within 1100
        // ms.
        Ui.tap("Accept and continue", ms = 1100)
        assertTrue(Cache(AppData::class.java, splash).cache!!.policy)
        assertEquals(StartActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun returningUserSkipsTheDialog() {
        // Saved before launch, so the splash reads the accepted policy and skips the dialog.
        Cache(AppData::class.java, RuntimeEnvironment.getApplication()).sava(AppData(policy = true))
        val splash = Ui.launch(SplashActivity::class.java, ms = 2500)
        assertFalse("Welcome!" in Ui.texts())
        assertEquals(StartActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun policyLinkOpensItsPage() {
        val splash = Ui.launch(SplashActivity::class.java)
        // The link starts a view of the terms page and the splash stays open.
        Ui.tap("Terms of use")
        assertEquals(Uri.parse("http://studio.example/strategy/tos"), shadowOf(splash).nextStartedActivity.data)
        assertFalse(splash.isFinishing)
    }
}
