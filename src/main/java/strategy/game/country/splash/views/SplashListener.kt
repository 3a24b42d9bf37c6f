/*
 * Callbacks the splash screen raises to open links, accept the policy and finish.
 */
package strategy.game.country.splash.views

interface SplashListener {
    fun showPolicy()
    fun showTos()
    fun commitPolicy()
    fun splashFinish()
}
