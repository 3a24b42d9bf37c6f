/*
 * Shows the start screen in Compose and acts as its listener, opening the policy and terms links
 * in a browser tab and closing itself on request. After setting content, it initializes the
 * IronSource SDK for interstitial and rewarded video ads and enables adapter debug output.
 */
package strategy.game.country.start

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.ironsource.mediationsdk.IronSource
import strategy.game.country.start.views.StartListener
import strategy.game.country.start.views.StartScreen
import strategy.game.country.ui.theme.StrategyTheme
import strategy.game.country.utils.showChromeTab

class StartActivity : ComponentActivity(), StartListener {

    companion object {
        /**
         * Builds the explicit intent the splash activity uses to launch this screen.
         */
        fun newInstance(ctx: Context): Intent {
            return Intent(ctx, StartActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            StrategyTheme {
                StartScreen(this)
            }
        }
        IronSource.init(
            this, "YOUR_IRONSOURCE_APP_KEY",
            IronSource.AD_UNIT.INTERSTITIAL,
            IronSource.AD_UNIT.REWARDED_VIDEO
        )
        IronSource.setAdaptersDebug(true)
    }

    override fun showPolicy() {
        showChromeTab(this, "http://studio.example/strategy/policy")
    }

    override fun showTos() {
        showChromeTab(this, "http://studio.example/strategy/tos")
    }

    override fun finishStartActivity() {
        finish()
    }
}
