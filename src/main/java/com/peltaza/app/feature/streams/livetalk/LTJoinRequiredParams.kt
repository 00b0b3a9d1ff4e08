/*
 * Holds the total free joins and the coin cost of a join.
 */
package com.peltaza.app.feature.streams.livetalk

class LTJoinRequiredParams(val totalFreeJoins: Int, val joinCost: Int)
