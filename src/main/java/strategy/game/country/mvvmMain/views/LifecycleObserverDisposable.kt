/*
 * Serves as the result of a DisposableEffect: disposing it removes the given observer from the
 * lifecycle. It does not register the observer, so the caller must add it before returning this
 * object.
 */
package strategy.game.country.mvvmMain.views

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class LifecycleObserverDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver
): DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
