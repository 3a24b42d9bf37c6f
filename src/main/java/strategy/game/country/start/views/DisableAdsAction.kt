/*
 * Click handler that passes the activity to the view model's onDisableAds. It does nothing if
 * either reference is null.
 */
package strategy.game.country.start.views

import androidx.activity.ComponentActivity
import strategy.game.country.start.models.StartViewModel

internal class DisableAdsAction(private val activity: ComponentActivity?, private val viewModel: StartViewModel?) : () -> Unit {
	override fun invoke() {
		activity?.let { viewModel?.onDisableAds(it) }
	}
}
