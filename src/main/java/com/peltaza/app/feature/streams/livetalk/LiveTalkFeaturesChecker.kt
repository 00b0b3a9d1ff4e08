/*
 * Decides whether a live talk join is free or paid, and what remains afterwards.
 */
package com.peltaza.app.feature.streams.livetalk

class LiveTalkFeaturesChecker(val requiredParams: LTJoinRequiredParams) {
    fun checkJoinSource(checkParams: LTJoinForCheckParams): LTJoinResult {
        if (checkParams.currentFreeJoins != 0) {
            val allowedFreeJoins = requiredParams.totalFreeJoins
            // The ordinal counts free joins from one: with a total of 3, current 3 gives ordinal 1
            // and next 2.
            val ordinal = allowedFreeJoins - checkParams.currentFreeJoins + 1
            val next = checkParams.currentFreeJoins - 1
            return LTJoinResult(LTJoinSource.Free(ordinal, allowedFreeJoins, next))
        }

        val coins = requiredParams.joinCost
        val residue = checkParams.coinsBalance - coins
        return LTJoinResult(LTJoinSource.Payed(coins, residue))
    }
}
