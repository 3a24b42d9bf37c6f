/*
 * Dismisses the exit dialog by clearing battlefield.visibleDlgExit and then calling viewChange, so
 * the view model refreshes with the dialog already marked hidden.
 */
package strategy.game.country.mvvmMain.views

import strategy.game.country.mvvmMain.models.Battlefield
import strategy.game.country.mvvmMain.viewModels.MainViewModel

internal class DialogExitDismiss(
    private val battlefield: Battlefield,
    private val viewModel: MainViewModel?
): () -> Unit {
    override fun invoke() {
        battlefield.visibleDlgExit = false
        viewModel?.viewChange()
    }
}
