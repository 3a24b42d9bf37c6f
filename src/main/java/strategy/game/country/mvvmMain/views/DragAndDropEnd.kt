/*
 * Handles the end of a drag by calling onDragEnd on the view model. The final pointer offset is
 * ignored.
 */
package strategy.game.country.mvvmMain.views

import androidx.compose.ui.geometry.Offset
import strategy.game.country.mvvmMain.viewModels.MainViewModel

internal class DragAndDropEnd(
    private val viewModel: MainViewModel?
): (Offset) -> Unit {
    override fun invoke(it: Offset) {
        viewModel?.onDragEnd()
    }
}
