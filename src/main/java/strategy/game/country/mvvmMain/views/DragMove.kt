/*
 * Handles each drag step. The pointer change is consumed, and the delta is added to the offset
 * states that dragAndDropStart seeded with the press point, so they track the pointer's position.
 * For example, a start at (100, 50) and a step of (5, -2) gives (105, 48). The view model receives
 * only the delta, through arrowMove.
 */
package strategy.game.country.mvvmMain.views

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.consumeAllChanges
import strategy.game.country.mvvmMain.viewModels.MainViewModel

internal class DragMove(
    private val viewModel: MainViewModel?,
    private val offsetXState: MutableState<Float>,
    private val offsetYState: MutableState<Float>,
): (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        change.consumeAllChanges()
        offsetXState.value += dragAmount.x
        offsetYState.value += dragAmount.y
        viewModel?.arrowMove(dragAmount.x, dragAmount.y)
    }
}
