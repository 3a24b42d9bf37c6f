/*
 * Handles a cancelled drag exactly as a finished one, by calling onDragEnd, so the view model sees
 * no separate cancel.
 */
package strategy.game.country.mvvmMain.views

import strategy.game.country.mvvmMain.viewModels.MainViewModel

internal class DragCancel(
    private val viewModel: MainViewModel?
): () -> Unit {
    override fun invoke() {
        viewModel?.onDragEnd()
    }
}
