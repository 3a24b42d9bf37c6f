/*
 * Confirms the exit dialog by hiding it through the view model and then asking the action to exit;
 * a null view model or action skips just that step.
 */
package strategy.game.country.mvvmMain.views

import strategy.game.country.mvvmMain.viewModels.MainViewModel

internal class DialogExitConfirm(
    private val viewModel: MainViewModel?,
    private val action: MainAction?,
): (() -> Unit) {
    override fun invoke() {
        viewModel?.hideExitDialog()
        action?.gameExit()
    }
}
