/*
 * Click handler that calls onNewUnitsCoinPerHour only if coins are strictly greater than the
 * price. With price 100 and coins 100, nothing happens.
 */
package strategy.game.country.start.views

import strategy.game.country.start.models.StartViewModel

internal class NewUnitsCoinPerHourAction(private val coinPerHourPrice: Long, private val coins: Long, private val viewModel: StartViewModel?) : () -> Unit {
	override fun invoke() {
		if (coinPerHourPrice < coins)
			viewModel?.onNewUnitsCoinPerHour()
	}
}
