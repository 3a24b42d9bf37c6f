/*
 * Menu click handler that always sets the expanded flag to false, then asks the listener, if
 * present, to show the terms.
 */
package strategy.game.country.start.views

import androidx.compose.runtime.MutableState

internal class ShowTosAction(private val listener: StartListener?, private val expandedState: MutableState<Boolean>) : () -> Unit {
	override fun invoke() {
		expandedState.value = false
		listener?.showTos()
	}
}
