/*
 * Compose disposable-effect result that removes the given observer from its Lifecycle when
 * disposed, so the observer stops receiving lifecycle events.
 */
package strategy.game.country.start.views

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class LifecycleObserverDisposable(private val lifecycle: Lifecycle, private val observer: LifecycleEventObserver) : DisposableEffectResult {
	override fun dispose() {
		lifecycle.removeObserver(observer)
	}
}
