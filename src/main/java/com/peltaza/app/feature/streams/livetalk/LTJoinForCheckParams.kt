/*
 * Holds the current free-join count and coin balance used for a join check.
 */
package com.peltaza.app.feature.streams.livetalk

class LTJoinForCheckParams(val currentFreeJoins: Int, val coinsBalance: Int)
