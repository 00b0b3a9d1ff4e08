package com.peltaza.app.feature.streams.versus

    private class RightStreamerMatch(private val rightStreamerId: Long) : (Any?) -> Boolean {
        /**
         * Compares as Long, so an Int 5 matches rightStreamerId 5L.
         */
        override fun invoke(value: Any?) = (value as Number).toLong() == rightStreamerId
    }
