/*
 * Starts Flurry analytics, with logging on, once when the application process is created.
 */
package strategy.game.country

import android.app.Application
import com.flurry.android.FlurryAgent

class App : Application() {

	override fun onCreate() {
		super.onCreate()
		FlurryAgent.Builder()
			.withLogEnabled(true)
			.build(this, "YOUR_FLURRY_API_KEY")
	}
}
