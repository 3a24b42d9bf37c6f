/*
 * Click handler that calls onNewUnitsPerSecond only when coins strictly exceed the price. Both
 * values are fixed when the handler is constructed.
 */
package strategy.game.country.start.views

import strategy.game.country.start.models.StartViewModel

internal class NewUnitsPerSecondAction(private val unitsPerSecondPrice: Long, private val coins: Long, private val viewModel: StartViewModel?) : () -> Unit {
	override fun invoke() {
		if (unitsPerSecondPrice < coins)
			viewModel?.onNewUnitsPerSecond()
	}
}
