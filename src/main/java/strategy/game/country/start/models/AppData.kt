/*
 * Holds mutable game state with defaults: coin balance, level, three upgradeable stats each paired
 * with a price and level, a millisecond timestamp and two boolean flags.
 */
package strategy.game.country.start.models

/**
 * lastCoinPerHour's default comes from System.currentTimeMillis() at each construction that omits
 * it.
 */
data class AppData(
    var coins: Long = 100,
    var level: Int = 1,

    var unitsPerSecond: Float = 1f,
    var unitsStart :Int = 15,
    var coinPerHour :Int = 100,


    var unitsPerSecondPrice :Long = 70,
    var unitsStartPrice :Long = 70,
    var coinPerHourPrice :Long= 70,

    var unitsPerSecondLvl :Long = 1,
    var unitsStartLvl: Long = 1,
    var coinPerHourLvl:Long = 1,


    var lastCoinPerHour :Long = System.currentTimeMillis(),
    var policy:Boolean = false,
    var disableAds:Boolean = false

)
