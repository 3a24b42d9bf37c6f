package strategy.game.country.mvvmMain.models

import strategy.game.country.start.models.AppData

class DataProvider private constructor() {

    companion object {
        private val maps: List<Map> = listOf(

        )
        private val soldierConfigs: List<List<SoldCfg>> = listOf(

        )
    }

    fun create(sw: Float, sh: Float, appData: AppData): Battlefield {
        val myWinResource = appData.level
        val dots = mutableListOf<Dot>()
        // Levels are 1-based, so level 1 picks index 0; a level with no map falls back to a random
        // one, which throws if maps is empty.
        val map = maps.getOrNull(myWinResource - 1) ?: maps.random()
        val configs = soldierConfigs.getOrNull(myWinResource - 1)
        map.cSkins.forEachIndexed() { pos, skin ->
            // A config for this position, else the level's first WILD config
            val cfg = configs?.find { it.pos == pos } ?: configs?.find { it.label == LabelDot.WILD }
            // With no config, start units are drawn from unitsStart to unitsStart + 25 inclusive,
            // e.g. 10 gives 10..35.
            var units = cfg?.start ?: (appData.unitsStart..appData.unitsStart + 25).random()
            // Without a config, position 3 always belongs to the player.
            var diff = cfg?.label ?: if (pos == 3) LabelDot.MY else LabelDot.values().random()
            var speed = cfg?.speed ?: ((250L..1000L).random())
            val maxCount = cfg?.maxCount ?: ((appData.unitsStart..appData.unitsStart + 35).random())

            if (diff == LabelDot.MY) {
                // Player dots ignore any configured start and always begin with unitsStart units.
                units = appData.unitsStart
                // Dividing by unitsPerSecond shortens the interval as the rate grows, e.g. 1000 /
                // 2.0 gives 500.
                speed = (speed / appData.unitsPerSecond).toLong()
                if (cfg == null) speed += 250
            }
            if (cfg == null && diff == LabelDot.WILD) {
                // Unconfigured WILD dots start one unit below the player, e.g. 9 when unitsStart
                // is 10.
                units = appData.unitsStart - 1
            }

            val soldsList = mutableListOf<Soldier>()
            repeat(units) {
                soldsList.add(
                    strategy.game.country.mvvmMain.models.Soldier(
                        x = skin.cDot.x,
                        y = skin.cDot.y,
                        label = diff,
                    )
                )
            }

            val dot =
                strategy.game.country.mvvmMain.models.Dot(
                    x = skin.cDot.x,
                    y = skin.cDot.y,
                    soldiers = soldsList,
                    inAttack = soldsList.size,
                    diff = diff,
                    dSkins = skin,
                    dSpeed = speed,
                    dMaxCount = maxCount,
                )
            dots.add(dot)
        }
        return Battlefield(
            dots = dots,
            behindDecorationsList = map.cDecoration,
            coins = appData.coins
        )
    }
}
