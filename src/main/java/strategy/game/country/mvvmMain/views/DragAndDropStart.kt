/*
 * Starts a drag by storing the press position in the two offset states and then telling the view
 * model where the drag began. DragMove later adds drag deltas to these same states, so they must
 * be seeded here first.
 */
package strategy.game.country.mvvmMain.views

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import strategy.game.country.mvvmMain.viewModels.MainViewModel

internal suspend fun PressGestureScope.dragAndDropStart(
    viewModel: MainViewModel?,
    offsetX: MutableState<Float>,
    offsetY: MutableState<Float>,
    offset: Offset,
)
{
    offsetX.value = offset.x
    offsetY.value = offset.y
    viewModel?.onDragStart(offset.x, offset.y)
}
