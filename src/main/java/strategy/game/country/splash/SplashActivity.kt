/*
 * Hosts the splash screen in Compose and acts as its listener. It sends the policy and terms links
 * to a browser tab and passes policy acceptance to the view model. When the screen reports it is
 * done, it waits one second on the main thread, opens the start screen and finishes itself.
 */
package strategy.game.country.splash

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import strategy.game.country.splash.models.SplashViewModel
import strategy.game.country.splash.views.SplashListener
import strategy.game.country.splash.views.SplashScreen
import strategy.game.country.start.StartActivity
import strategy.game.country.ui.theme.StrategyTheme
import strategy.game.country.utils.showChromeTab

class SplashActivity : ComponentActivity(), SplashListener {

    lateinit var viewModel: SplashViewModel
    /**
     * Set on the first splashFinish call and never cleared for the life of this activity instance.
     */
    private var startPosted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            StrategyTheme {
                // Assigned during composition, so commitPolicy relies on setContent having
                // composed at least once before the listener fires.
                viewModel = viewModel()
                SplashScreen(this@SplashActivity, viewModel)
            }
        }
    }

    override fun showPolicy() {
        showChromeTab(this, "http://studio.example/strategy/policy")
    }

    override fun showTos() {
        showChromeTab(this, "http://studio.example/strategy/tos")
    }

    override fun commitPolicy() {
        viewModel.commitPolicy()
    }

    override fun splashFinish() {
        // Accepting the policy and the end of the slide both call this; only the first call opens
        // the start screen.
        if (startPosted) return
        startPosted = true
        val mHandler = Handler(Looper.getMainLooper())
        // Calling finish after startActivity takes the splash off the back stack, so Back from the
        // start screen does not return here.
        mHandler.postDelayed({
            val intent = StartActivity.newInstance(this@SplashActivity)
            startActivity(intent)
            finish()
        }, 1000)
    }
}
