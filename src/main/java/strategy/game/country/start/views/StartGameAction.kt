/*
 * Click handler that asks the view model to start the game, passing the activity-result launcher
 * and the activity. The launcher is required at construction. If the activity or the view model is
 * null, nothing happens.
 */
package strategy.game.country.start.views

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import strategy.game.country.start.models.StartViewModel

internal class StartGameAction(private val activity: ComponentActivity?, private val viewModel: StartViewModel?, private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) : () -> Unit {
	override fun invoke() {
		activity?.let { viewModel?.startGame(launcher, it) }
	}
}
