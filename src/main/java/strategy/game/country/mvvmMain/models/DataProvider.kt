/*
 * Builds the starting battlefield for a level. It picks a map of skin positions, then turns each
 * skin into a dot with an owner label, soldiers, a recovery speed and a cap. These values come
 * from the level's soldier config where one matches, or else from random ranges based on AppData.
 * The private constructor leaves the companion's create as the way to get a Battlefield.
 */
package strategy.game.country.mvvmMain.models

import strategy.game.country.R
import strategy.game.country.start.models.AppData
import strategy.game.country.utils.toPx

class DataProvider private constructor() {

    companion object {
        /**
         * Each map lists five skins in dp, and a skin's list index is the pos that soldier configs
         * match against.
         */
        private val maps: List<Map> = listOf(
            Map(
                cSkins = listOf(
                    skin(16, 40),
                    skin(208, 40),
                    skin(112, 180),
                    skin(16, 320),
                    skin(208, 320)
                )
            ),
            Map(
                cSkins = listOf(
                    skin(112, 20),
                    skin(16, 150),
                    skin(208, 150),
                    skin(112, 280),
                    skin(16, 360)
                )
            )
        )
        /**
         * Indexed by level like maps, but only index 0 exists, so every level past the first
         * builds its dots from random values.
         */
        private val soldierConfigs: List<List<SoldCfg>> = listOf(
            listOf(
                SoldCfg(pos = 3, start = 15, speed = 1000L, label = LabelDot.MY, maxCount = 40),
                SoldCfg(pos = 1, start = 12, speed = 1500L, label = LabelDot.ARMY1, maxCount = 30),
                SoldCfg(pos = 0, start = 8, speed = 1000L, label = LabelDot.WILD, maxCount = 20)
            )
        )

        // A 96 dp placeholder skin at (x, y) dp, with its dot in the middle.
        private fun skin(x: Int, y: Int) = Skin(
            coordinate = Coordinate(toPx(x), toPx(y)),
            cDot = Coordinate(toPx(x + 48), toPx(y + 48)),
            resId = R.drawable.ic_skin
        )

    fun create(sw: Float, sh: Float, appData: AppData): Battlefield {
        val dots = mutableListOf<Dot>()
        // Levels are 1-based, so level 1 picks index 0; a level with no map falls back to a random
        // one.
        val map = maps.getOrNull(appData.level - 1) ?: maps.random()
        val configs = soldierConfigs.getOrNull(appData.level - 1)
        map.cSkins.forEachIndexed { pos, skin ->
            // A config for this position, else the level's first WILD config
            val cfg = configs?.find { it.pos == pos } ?: configs?.find { it.label == LabelDot.WILD }
            // Ranges are inclusive: with unitsStart 10, a random dot starts with 10 to 35 units.
            var units = cfg?.start ?: (appData.unitsStart..appData.unitsStart + 25).random()
            var label = cfg?.label ?: if (pos == 3) LabelDot.MY else LabelDot.values().random()
            var speed = cfg?.speed ?: ((250L..1000L).random())
            val maxCount = cfg?.maxCount ?: ((appData.unitsStart..appData.unitsStart + 35).random())

            // A MY dot always starts with unitsStart soldiers; speed 1000 with unitsPerSecond 2
            // gives 500, plus 250 when no config matched.
            if (label == LabelDot.MY) {
                units = appData.unitsStart
                speed = (speed / appData.unitsPerSecond).toLong()
                if (cfg == null) speed += 250
            }
            // Only randomly built WILD dots get unitsStart - 1; a configured WILD keeps its start
            // count.
            if (cfg == null && label == LabelDot.WILD) {
                units = appData.unitsStart - 1
            }

            val soldsList = mutableListOf<Soldier>()
            // One soldier per unit, all placed on the skin's dot centre, so countSoldier equals
            // units.
            repeat(units) {
                soldsList.add(
                    Soldier(
                        x = skin.cDot.x,
                        y = skin.cDot.y,
                        labelDot = label,
                    )
                )
            }

            val dot =
                Dot(
                    x = skin.cDot.x,
                    y = skin.cDot.y,
                    soldiers = soldsList,
                    countSoldier = soldsList.size,
                    labelDot = label,
                    skin = skin,
                    recoverySpeed = speed,
                    maxCount = maxCount.toFloat(),
                )
            dots.add(dot)
        }
        return Battlefield(
            dots = dots,
            decor = map.cDecoration,
            coins = appData.coins
        )
    }
    }
}
