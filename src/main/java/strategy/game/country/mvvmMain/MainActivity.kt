/*
 * Hosts the Compose screen and reports its outcome back to whoever launched it. The Greeting gets
 * this activity as its MainAction, and those callbacks set RESULT_OK or RESULT_CANCELED and may
 * close the screen. After the content is set, an IronSource integration check is posted to the
 * main looper to run 320 ms later.
 */
package strategy.game.country.mvvmMain

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.ironsource.mediationsdk.integration.IntegrationHelper
import strategy.game.country.mvvmMain.views.Greeting
import strategy.game.country.mvvmMain.views.MainAction
import strategy.game.country.ui.theme.StrategyTheme

class MainActivity : ComponentActivity(), MainAction {

	companion object {
		/**
		 * Returns an explicit Intent for this activity without starting it.
		 */
		fun newInstance(ctx: Context) = Intent(ctx, MainActivity::class.java)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContent {
			StrategyTheme {
				Greeting(mainAction = this)
			}
		}
		// The check is posted rather than called directly, so it runs after onCreate has returned
		// and the content has been set.
		Handler(Looper.getMainLooper()).postDelayed(
			{
				IntegrationHelper.validateIntegration(this)
			}, 320
		)
	}

	/**
	 * Sets OK but does not finish, so the activity stays on screen.
	 */
	override fun setResultOk() {
		setResult(Activity.RESULT_OK)
	}

	override fun onBackResultOk() {
		setResult(Activity.RESULT_OK)
		finish()
	}

	/**
	 * Unlike onBackResultOk, finishing waits 100 ms after the result is set.
	 */
	override fun finishPostX3() {
		setResult(Activity.RESULT_OK)
		Handler(Looper.getMainLooper()).postDelayed({ finish() }, 100)
	}

	/**
	 * Of the four callbacks, this is the only one that reports RESULT_CANCELED.
	 */
	override fun gameExit() {
		setResult(Activity.RESULT_CANCELED)
		finish()
	}
}
