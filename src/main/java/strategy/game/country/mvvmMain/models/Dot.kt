/*
 * Models one map point that holds soldiers, with an active list and a reserve list. While attack
 * is set, new soldiers go to the reserve until takeReserve merges them in. Every change
 * recalculates the living soldier count and the display alpha.
 */
package strategy.game.country.mvvmMain.models

import java.util.ConcurrentModificationException

data class Dot(
    var x: Float,
    var y: Float,
    var soldiers: MutableList<Soldier>,
    var underAttack: Boolean = false,
    var attack: Boolean = false,
    var countSoldier: Int = 0,
    var focus: Boolean = false,
    var reserve: MutableList<Soldier> = mutableListOf(),
    var labelDot: LabelDot,
    var max: Boolean = false,
    var maxCount: Float,
    var recoverySpeed: Long = 1000L,
    var lastRecovery: Long = 0L,
    val skin: Skin,
    var alpha: Float = (countSoldier/maxCount).calcAlp()
) {
    /**
     * Only the coordinates feed the hash, so dots at the same position hash alike whatever their
     * soldiers.
     */
    override fun hashCode(): Int {
        return x.hashCode() + y.hashCode()
    }

    fun plusSoldier() {
        if (attack) reserve.add(Soldier(x, y, labelDot = labelDot))
        else soldiers.add(Soldier(x, y, labelDot = labelDot))
        calcCountSoldier()
    }
    fun calcCountSoldier() {
        try {
            countSoldier =
                soldiers.count { !it.inFlight && !it.killed } + reserve.count { !it.killed }
            alpha = (countSoldier/maxCount).calcAlp()
        } catch (e: ConcurrentModificationException) {
            e.printStackTrace()
        }
    }

    fun takeReserve() {
        soldiers.addAll(reserve)
        reserve.removeAll { true }
    }

    fun minusSoldier(): Boolean {

        // Killed soldiers stay in their lists and are only flagged, and the reserve loses soldiers
        // first.
        val r = reserve.firstOrNull { !it.killed }
        if (r != null) {
            r.killed = true
            calcCountSoldier()

            return true
        } else {
            soldiers.firstOrNull { !it.inFlight && !it.killed }?.let {
                it.killed = true
                calcCountSoldier()
                return true
            }
            calcCountSoldier()
            // This returns false when no living, grounded soldier is left.
            return false
        }
    }


}

// Fill ratio shifted up by 0.34 and capped at 1
private fun Float.calcAlp() :Float{
    // A ratio of 0.8 gives 1.14, so 1 is returned.
    val alp = this + 0.34f
    if (alp>1f) return 1f
    else return alp
}
