/*
 * Callbacks used by the start screen's actions; ShowPolicyAction calls showPolicy and
 * ShowTosAction calls showTos.
 */
package strategy.game.country.start.views

interface StartListener {
	fun showPolicy()
	fun showTos()
	fun finishStartActivity()
}
