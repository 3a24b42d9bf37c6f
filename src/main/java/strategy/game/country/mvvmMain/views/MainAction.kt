/*
 * Callback contract of four methods, each taking no arguments and returning nothing, that an
 * implementer must supply.
 */
package strategy.game.country.mvvmMain.views

interface MainAction {
  fun finishPostX3()
  fun gameExit()
  fun onBackResultOk()
  fun setResultOk()
}
