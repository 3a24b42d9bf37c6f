/*
 * Click handler that calls onNewUnitsStart only when coins strictly exceed the price. A null view
 * model makes it a no-op.
 */
package strategy.game.country.start.views

import strategy.game.country.start.models.StartViewModel

internal class NewUnitsStartAction(private val unitsStartPrice: Long, private val coins: Long, private val viewModel: StartViewModel?) : () -> Unit {
	override fun invoke() {
		if (unitsStartPrice < coins)
			viewModel?.onNewUnitsStart()
	}
}
