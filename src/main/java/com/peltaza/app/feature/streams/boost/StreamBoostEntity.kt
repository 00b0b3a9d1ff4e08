/*
 * Snapshot of boost balances and timing whose derived flags are computed once at construction.
 * hasActive compares current time plus AppServerDate.diff with endsAt only at creation, so it does
 * not change later.
 */
package com.peltaza.app.feature.streams.boost

import com.peltaza.app.common.utils.AppServerDate

class StreamBoostEntity(
    val balance: Int,
    val freeBalance: Int,
    val duration: Long,
    val endsAt: Long
) {
    val hasActive = System.currentTimeMillis() + AppServerDate.diff < endsAt
    val hasFree = freeBalance > 0
    /**
     * True unless the balance is at most zero and there is no free balance; for example, balance 0
     * with freeBalance 1 can enable.
     */
    val canEnable = !(balance <= 0 && !hasFree)

    fun stateForTrack(): String {
        // An active boost takes precedence over a free balance.
        return when {
            hasActive -> "boosted"
            hasFree -> "initial"
            else -> "regular"
        }
    }

    /**
     * Only the four constructor values are compared, so snapshots with equal values are equal even
     * if their hasActive differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StreamBoostEntity) return false

        if (balance != other.balance) return false
        if (freeBalance != other.freeBalance) return false
        if (duration != other.duration) return false
        return endsAt == other.endsAt
    }

    override fun hashCode(): Int {
        var result = balance
        result = 31 * result + freeBalance
        result = 31 * result + duration.hashCode()
        result = 31 * result + endsAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "StreamBoostEntity(balance=$balance, freeBalance=$freeBalance, duration=$duration, endsAt=$endsAt)"
    }
}
