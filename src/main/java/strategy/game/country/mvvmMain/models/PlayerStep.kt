/*
 * Animates one attack of soldiers marching from dot1 to dot2 and settles its outcome. Each
 * renderAttack call rebuilds a Physics for the two dots and moves each soldier along one of five
 * lanes. Arrivals are resolved through reachingDot, and end clears the attack and sets remove once
 * no soldier is still moving.
 */
package strategy.game.country.mvvmMain.models

import strategy.game.country.utils.toPx

class PlayerStep(
    private val tick0: Float,
    val dot1: Dot,
    val dot2: Dot
) {

    /**
     * Called when a soldier reaches a dot with another label during an attack from a MY dot. It
     * does nothing by default.
     */
    var vibrator = { }
    var remove = false

    fun renderAttack(t: Float) {
        val dt = t - tick0

        if (dot1.soldiers.isEmpty()){
            end()
            return
        }

        dot1.attack = true

        var shift = 0f

        val dot1Coordinate = Coordinate(dot1.x, dot1.y)
        val dot2Coordinate = Coordinate(dot2.x, dot2.y)
        val physics = Physics(dot1Coordinate, dot2Coordinate)
        physics.initParallel()
        // Soldiers go in ranks of five, one per lane, and each rank starts 1.2 later: indices 0–4
        // move after dt 1.2, and 5–9 after 2.4.
        dot1.soldiers.forEachIndexed { inx, soldier ->
            val fileInt = inx % 5
            if (fileInt == 0) shift += 1.0f
            val delay = shift * 1.2f
            if (dt > delay && !soldier.stop) {
                soldier.x = physics.calcParallelX(dt - delay, fileInt)
                soldier.y = physics.calcParallelY(dt - delay, fileInt)
                // Within toPx(18) of dot2 a soldier stops, and its arrival is counted only once
                // because stopped soldiers are skipped afterwards.
                if (Physics.distance(Coordinate(soldier.x, soldier.y), dot2Coordinate) < toPx(18)) {
                    soldier.stop = true
                    dot2.underAttack = !soldier.killed
                    reachingDot(soldier, dot1)
                }
                if (dot1.x != soldier.x || dot1.y != soldier.y) {
                    soldier.inFlight = true
                }
            }
            // Also stops soldiers that go past the dot1–dot2 length or are killed, so end can
            // eventually fire.
            if(
                Physics.distance(Coordinate(soldier.x, soldier.y), dot1Coordinate) >
                Physics.distance(Coordinate(dot1Coordinate.x, dot1Coordinate.y), dot2Coordinate) ||
                    soldier.killed
            ) {
                soldier.stop = true
            }
        }
        end()
        dot1.calcCountSoldier()
    }

    private fun end() {
        // Runs only when every soldier has stopped: dot1's soldiers are cleared, the flags are
        // reset and killed soldiers are removed from dot2.
        if (dot1.soldiers.firstOrNull { !it.stop } == null) {
            dot1.soldiers.removeAll { true }
            dot1.attack = false
            dot2.underAttack = false
            remove = true
            dot1.takeReserve()
            dot2.soldiers.removeAll { it.killed }
        }
    }

    /**
     * Killed soldiers have no effect. A soldier with dot2's label adds to it. Otherwise dot2 loses
     * one, and if minusSoldier returns false, dot2 takes the soldier's label along with dot1's
     * recovery speed and maximum.
     */
    private fun reachingDot(soldier: Soldier, dot1: Dot) {
        if (soldier.killed) return

        if (soldier.labelDot == dot2.labelDot) {
            dot2.plusSoldier()
        } else {
            if (!dot2.minusSoldier()) {
                dot2.labelDot = soldier.labelDot
                dot2.recoverySpeed = dot1.recoverySpeed
                dot2.maxCount = dot1.maxCount
            }
            if(this.dot1.labelDot == LabelDot.MY) vibrator()
        }
    }
}
